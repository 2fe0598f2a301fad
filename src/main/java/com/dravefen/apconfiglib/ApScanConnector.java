/*
 * Scan step for when the phone has joined a matching hotspot. It reads the gateway address from
 * DHCP and hands it to a new ApConfigClient, which connects over TCP and requests device info.
 * Results and timeouts go to the stored listener.
 */
package com.dravefen.apconfiglib;

import android.content.Context;

final class ApScanConnector extends ApScan {
    final Context context;
    final OnApConfigListener listener;

    ApScanConnector(Context scanContext, String[] apSsidArray, Context context, OnApConfigListener listener) {
        super(scanContext, apSsidArray);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onConnected(String ssid, String networkId) {
        String serverIp = WifiHelper.getInstance(context).getGatewayIp();

        ApConfigClient apConfigClient = new ApConfigClient();
        apConfigClient.setListener(listener);
        apConfigClient.connectAndGetDeviceInfo(serverIp);
    }

    @Override
    public void onTimeout() {
        listener.onTimeout();
    }
}
