/*
 * Holds connection parameters, namely an IP and port, an APN with its name and password, and a BLE
 * name, through plain getters and setters.
 */
package com.dev.lei.mode.bean;

public class GpsParamBean {

    /**
     * The string fields start as empty strings, so an unset value reads back as "" rather than
     * null; the setters store whatever they are given, including null.
     */
    private String ip = "";
    /**
     * Port defaults to 0 until setPort is called.
     */
    private int port;
    private String apn = "";
    private String apnName = "";
    private String apnPassword = "";
    private String bleName = "";


    public String getApn() {
        return apn;
    }

    public String getApnName() {
        return apnName;
    }

    public String getApnPassword() {
        return apnPassword;
    }

    public String getBleName() {
        return bleName;
    }

    public String getIp() {
        return ip;
    }

    public int getPort() {
        return port;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public void setApnName(String apnName) {
        this.apnName = apnName;
    }

    public void setApnPassword(String apnPassword) {
        this.apnPassword = apnPassword;
    }

    public void setBleName(String bleName) {
        this.bleName = bleName;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

}
