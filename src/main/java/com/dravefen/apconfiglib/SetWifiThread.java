/*
 * Background thread that builds a setWIFI message from the SSID and password and sends it on the
 * existing shared connection; onReceive handles the reply.
 */
package com.dravefen.apconfiglib;

class SetWifiThread extends Thread {
    final BaseApConfigClient client;
    final String ssid;
    final String pwd;

    SetWifiThread(BaseApConfigClient client, String ssid, String pwd) {
        this.client = client;
        this.ssid = ssid;
        this.pwd = pwd;
    }

    @Override
    public void run() {
        byte[] setWifiMessage = client.buildSetWifiMessage(ssid, pwd);
        ApClient.getInstance().send(setWifiMessage);
    }
}
