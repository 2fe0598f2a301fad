/*
 * Serializable holder for one scanned network: SSID, signal strength, auth and encryption strings,
 * and channel. Getters and setters store and return values with no checks.
 */
package com.dravefen.apconfiglib;

import java.io.Serializable;

/**
 * Gson fills these fields by matching JSON keys to field names, so renaming a field changes which
 * key it reads.
 */
public class ApWifiInfo implements Serializable {
    private String ssid;
    private int rssi;
    private String auth;
    private String enc;
    private int channel;

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public String getAuth() {
        return auth;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public void setEnc(String enc) {
        this.enc = enc;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    public String getEnc() {
        return enc;
    }

    public int getChannel() {
        return channel;
    }

    @Override
    public String toString() {
        // Prints every field for logging, under the label WifiInfo.
        return "WifiInfo{" +
                "ssid='" + ssid + '\'' +
                ", rssi=" + rssi +
                ", auth='" + auth + '\'' +
                ", enc='" + enc + '\'' +
                ", channel=" + channel +
                '}';
    }
}
