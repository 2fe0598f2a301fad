package com.dravefen.apconfiglib;

import android.content.Context;

/**
 * 等待手机连上设备 AP 热点：已连上则直接回调，否则扫描到热点后尝试连接（开放热点），超时回调 onTimeout
 */
public abstract class ApScan {
    private static final long TIMEOUT_MS = 30 * 1000L;
    private static final long INTERVAL_MS = 1000L;

    private final WifiHelper wifiHelper;
    private final String[] apSsidArray;
    private volatile boolean running;

    public ApScan(Context context, String[] apSsidArray) {
        this.wifiHelper = WifiHelper.getInstance(context.getApplicationContext());
        this.apSsidArray = apSsidArray;
    }

    /** 已连上设备热点 */
    public abstract void onConnected(String ssid, String networkId);

    /** 超时未连上 */
    public abstract void onTimeout();

    public void start() {
        if (running) {
            return;
        }
        running = true;
        new Thread(this::waitForAp, "ApScan").start();
    }

    public void stop() {
        running = false;
    }

    private void waitForAp() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        boolean connecting = false;
        while (running && System.currentTimeMillis() < deadline) {
            if (wifiHelper.isConnectedToAny(apSsidArray)) {
                running = false;
                String ssid = wifiHelper.getConnectedSsid();
                LogUtil.logMessage("ApScan connected: " + ssid);
                onConnected(ssid, "");
                return;
            }
            if (!connecting) {
                String found = wifiHelper.findScannedSsid(apSsidArray);
                if (!found.isEmpty()) {
                    connecting = wifiHelper.connectWifi(found, "", WifiHelper.SECURITY_NONE);
                }
            }
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (running) {
            running = false;
            onTimeout();
        }
    }
}
