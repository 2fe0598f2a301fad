/*
 * Background thread that starts a session: it connects to the given address, registers the client
 * for replies, then sends the getDeviceInfo message.
 */
package com.dravefen.apconfiglib;

class GetDeviceInfoThread extends Thread {
    final BaseApConfigClient client;
    final String apIp;

    GetDeviceInfoThread(BaseApConfigClient client, String apIp) {
        this.client = client;
        this.apIp = apIp;
    }

    @Override
    public void run() {
        LogUtil.logMessage("getDeviceInfo--------------------1");
        ApClient.getInstance().connect(apIp);
        // Registered before sending, so the reply to this request reaches the client.
        ApClient.getInstance().setOnReceiveMessageListener(client);
        byte[] sendDeviceInfoMessage = client.buildGetDeviceInfoMessage();
        ApClient.getInstance().send(sendDeviceInfoMessage);
        LogUtil.logMessage("getDeviceInfo--------------------2");
    }
}
