package com.dravefen.apconfiglib;

/**
 * AP 热点设备信息（getDeviceInfo 应答）
 */
public class ApDeviceInfo {
    private String mac;
    private String deviceName;
    private int resultCode;
    private String reason;
    private int APProtocolVersion;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getAPProtocolVersion() {
        return APProtocolVersion;
    }

    public void setAPProtocolVersion(int APProtocolVersion) {
        this.APProtocolVersion = APProtocolVersion;
    }

    @Override
    public String toString() {
        return "ApDeviceInfo{mac=" + mac + ", deviceName=" + deviceName + ", resultCode=" + resultCode
                + ", reason=" + reason + ", APProtocolVersion=" + APProtocolVersion + "}";
    }
}
