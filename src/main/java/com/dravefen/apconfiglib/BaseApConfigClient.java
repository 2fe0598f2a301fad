/*
 * Abstract base for talking to a device hotspot over the shared ApClient TCP connection. Each
 * public request starts its own thread, which builds a JSON message with a new messageId, frames
 * it with ApClient.getSendMessage and sends it. Replies arrive in onReceive, which switches on the
 * method field and calls the onGetDeviceInfo or onSetWifiResult hook that a subclass overrides.
 * connectAndGetDeviceInfo must run first, because only its thread connects and registers this
 * object as the receive listener.
 */
package com.dravefen.apconfiglib;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tcp连接和配置AP热点的基本类
 */
public abstract class BaseApConfigClient implements ApClient.OnTcpClientListener {

    /**
     * Tcp连接和获取AP热点的设备信息
     *
     * @param apIp ip地址
     */
    public void connectAndGetDeviceInfo(String apIp) {
        // Returns at once; onGetDeviceInfo fires only after the thread has connected, registered
        // this client and sent the request.
        GetDeviceInfoThread getDeviceInfoThread = new GetDeviceInfoThread(this, apIp);
        getDeviceInfoThread.start();
    }

    /**
     * 请求扫描附近的热点
     */
    public void requestScanWifi() {
        // Sends without connecting or registering, so it relies on an earlier
        // connectAndGetDeviceInfo.
        RequestScanThread requestScanThread = new RequestScanThread(this);
        requestScanThread.start();
    }

    /***
     * 配置AP热点需要连接的热点
     * @param ssid Wifi名称
     * @param pwd Wifi密码
     */
    public void setWifi(String ssid, String pwd) {
        // Also sends on the existing connection only; the reply with method setWIFI is routed to
        // onSetWifiResult.
        SetWifiThread setWifiThread = new SetWifiThread(this, ssid, pwd);
        setWifiThread.start();
    }

    /***
     * 断开Tcp连接
     */
    public void disconnect() {
        // Closes the singleton connection, which every client using ApClient.getInstance() shares.
        ApClient.getInstance().close();
    }

    /***
     * 拼装获取设备信息的报文信息
     */
    final byte[] buildGetDeviceInfoMessage() {
        final byte[] SEND_DEVICE_INFO_MESSAGE;
        JSONObject object = new JSONObject();
        try {
            object.put("method", "getDeviceInfo");
            // Each build takes the next id from StringUtil's counter, which runs 1 to 255.
            object.put("messageId", StringUtil.getMsgId());
            SEND_DEVICE_INFO_MESSAGE = ApClient.getSendMessage(object.toString());
            return SEND_DEVICE_INFO_MESSAGE;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws; the calling thread then passes null to send.
        return null;
    }

    /***
     * 拼装配置Wifi的报文信息
     */
    final byte[] buildSetWifiMessage(String ssid, String pwd) {
        final byte[] CONFIG_WIFI_MESSAGE;
        //{"method":"setWIFI","ssid":"ssid","password":"password","messageId":  mesageID}
        JSONObject object = new JSONObject();
        try {
            // The method value must match the string that onReceive checks on the reply.
            object.put("method", "setWIFI");
            object.put("ssid", ssid);
            object.put("password", pwd);
            object.put("messageId", StringUtil.getMsgId());
            CONFIG_WIFI_MESSAGE = ApClient.getSendMessage(object.toString());
            return CONFIG_WIFI_MESSAGE;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 拼装扫描Wifi的报文信息
     */
    final byte[] buildRequestScanWifiMessage() {
        final byte[] REQUEST_SCAN_WIFI_MESSAGE;
        JSONObject scanObject = new JSONObject();
        try {
            //{"method":"requestScanWIFI","messageId":  mesageID}
            scanObject.put("method", "requestScanWIFI");
            scanObject.put("messageId", StringUtil.getMsgId());
            REQUEST_SCAN_WIFI_MESSAGE = ApClient.getSendMessage(scanObject.toString());
            return REQUEST_SCAN_WIFI_MESSAGE;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onReceive(String message) {
        LogUtil.logMessage("onReceive--------------------message");
        try {
            // A message that is not a JSON object, or has no method key, throws JSONException and
            // is only logged.
            JSONObject jsonObject = new JSONObject(message);
            String method = jsonObject.getString("method");
            // Method values not listed below fall to default and are ignored.
            switch (method) {
                case "getDeviceInfo":
                    LogUtil.logMessage("onReceive--------------------GET_DEVICE_INFO");
                    ApDeviceInfo apDeviceInfo = new ApDeviceInfo();
                    // isNull is true both for a missing key and for JSON null, so each absent
                    // field keeps ApDeviceInfo's default.
                    if (!jsonObject.isNull("mac")) {
                        apDeviceInfo.setMac(jsonObject.getString("mac"));
                    }

                    if (!jsonObject.isNull("deviceName")) {
                        apDeviceInfo.setDeviceName(jsonObject.getString("deviceName"));
                    }

                    if (!jsonObject.isNull("resultCode")) {
                        // getInt also accepts a numeric string, but throws on non-numeric text,
                        // which abandons the whole message.
                        apDeviceInfo.setResultCode(jsonObject.getInt("resultCode"));
                    }

                    if (!jsonObject.isNull("reason")) {
                        apDeviceInfo.setReason(jsonObject.getString("reason"));
                    }

                    if (!jsonObject.isNull("APProtocolVersion")) {
                        apDeviceInfo.setAPProtocolVersion(jsonObject.getInt("APProtocolVersion"));
                    }
                    LogUtil.logMessage("onReceive--------------------GET_DEVICE_INFO");
                    onGetDeviceInfo(apDeviceInfo);
                    break;
                case "WIFIUpload":
                    Gson gson = new Gson();
                    ApWifiInfo apWifiInfo = gson.fromJson(message, ApWifiInfo.class);
                    break;
                case "setWIFI":
                    // Unlike device info, resultCode and reason are both required here; if either
                    // is missing, the call throws and no result callback fires.
                    onSetWifiResult(jsonObject.getInt("resultCode"), jsonObject.getString("reason"));
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            // Written only when LogUtil is enabled; no callback reports the failure.
            LogUtil.logException(e);
        }

    }

    /***
     * 获取到设备信息
     */
    protected void onGetDeviceInfo(ApDeviceInfo deviceInfo) {

    }

    /***
     * 获取设置wifi的结果
     */
    protected void onSetWifiResult(int resultCode, String reason) {

    }
}
