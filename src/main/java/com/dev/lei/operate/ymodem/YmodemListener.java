package com.dev.lei.operate.ymodem;

/**
 * YModem 发送回调
 */
public interface YmodemListener {
    /** 要发给接收方的数据（一个完整的包或控制字节） */
    void onDataReady(byte[] data);

    /** 传输结束（在 onSuccess 之后） */
    void onComplete();

    void onFailed(String reason);

    /** 已发送字节数 / 文件总字节数 */
    void onProgress(int sent, int total);

    void onSuccess();
}
