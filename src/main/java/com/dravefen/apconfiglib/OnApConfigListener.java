package com.dravefen.apconfiglib;

/**
 * AP 配网回调
 */
public interface OnApConfigListener extends OnTcpClientListener {
    /**
     * 获取到 AP 设备信息
     */
    void getApDeviceInfo(ApDeviceInfo deviceInfo);

    /**
     * 设置 Wifi 的结果，resultCode 为 0 表示成功
     */
    void onSetWifiResult(int resultCode, String reason);
}
