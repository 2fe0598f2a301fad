package com.dravefen.apconfiglib;

import android.content.Context;

/**
 * AP 配网入口：连上设备热点后取设备信息，再把路由器 Wifi 名称和密码发给设备
 */
public class ApConfigConnect {
    /** 设备热点名称前缀 */
    static final String[] AP_SSIDS = {"HXJIOT-WIFILOCK", "HXJIOT-iLinkBox"};

    private static ApScan apScan;

    /**
     * 获取 AP 设备信息：等待连上设备热点后，连接网关并请求 getDeviceInfo
     */
    public static synchronized void getApDeviceInfo(Context context, OnApConfigListener listener) {
        cancelScan();
        apScan = new ApScanConnector(context, AP_SSIDS, context.getApplicationContext(), listener);
        apScan.start();
    }

    /**
     * 设置设备要连接的 Wifi（需已通过 getApDeviceInfo 连上设备）
     */
    public static void setApWifiandPsw(String ssid, String password, OnApConfigListener listener) {
        ApConfigClient client = new ApConfigClient();
        client.setListener(listener);
        ApClient.getInstance().setOnReceiveMessageListener(client);
        client.setWifi(ssid, password);
    }

    /**
     * 取消配网：停止等待热点并断开连接
     */
    public static synchronized void cancelAPConfig() {
        cancelScan();
        ApClient.getInstance().setOnReceiveMessageListener(null);
        ApClient.getInstance().close();
    }

    private static void cancelScan() {
        if (apScan != null) {
            apScan.stop();
            apScan = null;
        }
    }
}
