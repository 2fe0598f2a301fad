/*
 * No-op client whose callbacks and hooks all do nothing, so requests can be sent while every reply
 * and failure is discarded.
 */
package com.dravefen.apconfiglib;

public class EmptyApConfigClient extends BaseApConfigClient {
    @Override
    protected void onSetWifiResult(int resultCode, String reason) {
    }

    @Override
    protected void onGetDeviceInfo(ApDeviceInfo deviceInfo) {
    }

    @Override
    public void onConnectFail() {
    }

    @Override
    public void onSendFail() {
    }

    @Override
    public void onTimeout() {
    }
}
