/*
 * Concrete client that passes each protocol callback on to one optional OnApConfigListener: device
 * info, the Wi-Fi set result, connect failure, send failure and timeout. Every forwarder checks
 * the listener for null first, so callbacks that arrive before setListener, or with no listener
 * set, are dropped silently.
 */
package com.dravefen.apconfiglib;

public class ApConfigClient extends BaseApConfigClient {
    private OnApConfigListener listener;

    @Override
    protected void onSetWifiResult(int resultCode, String reason) {
        if (listener != null) {
            listener.onSetWifiResult(resultCode, reason);
        }
    }

    @Override
    protected void onGetDeviceInfo(ApDeviceInfo deviceInfo) {
        LogUtil.logMessage("ApConfigAct--------------------onGetDeviceInfo");
        if (listener != null) {
            LogUtil.logMessage("ApConfigAct--------------------onApConfigListener != null");
            listener.getApDeviceInfo(deviceInfo);
        }
    }

    /***
     * 设置连接监听器
     */
    public void setListener(OnApConfigListener listener) {
        // Replaces any earlier listener; passing null stops all forwarding.
        this.listener = listener;
    }

    @Override
    public void onConnectFail() {
        if (listener != null) {
            listener.onConnectFail();
        }
    }

    @Override
    public void onSendFail() {
        if (listener != null) {
            listener.onSendFail();
        }
    }

    @Override
    public void onTimeout() {
        if (listener != null) {
            listener.onTimeout();
        }
    }
}
