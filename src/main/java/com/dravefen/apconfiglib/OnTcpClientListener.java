/*
 * Callback interface for the three TCP failure cases: connect, send and timeout.
 */
package com.dravefen.apconfiglib;

public interface OnTcpClientListener {
    /**
     * 连接失败
     */
    void onConnectFail();

    /**
     * 发送失败
     */
    void onSendFail();

    /**
     * 超时
     */
    void onTimeout();
}
