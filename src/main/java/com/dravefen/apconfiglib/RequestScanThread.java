/*
 * Background thread that builds a requestScanWIFI message and sends it on the existing shared
 * connection without connecting first.
 */
package com.dravefen.apconfiglib;

class RequestScanThread extends Thread {
    final BaseApConfigClient client;

    RequestScanThread(BaseApConfigClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        //请求扫描附近的热点
        byte[] REQUEST_SCAN_WIFI_MESSAGE = client.buildRequestScanWifiMessage();
        ApClient.getInstance().send(REQUEST_SCAN_WIFI_MESSAGE);
    }
}
