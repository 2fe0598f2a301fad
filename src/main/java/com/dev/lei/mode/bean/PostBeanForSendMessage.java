/*
 * Request body for asking that a message be sent to a mobile number. appId is read from AppConfig
 * at construction, and sendMode starts at "0".
 */
package com.dev.lei.mode.bean;

import com.dev.lei.net.AppConfig;

public class PostBeanForSendMessage {

    private String appId = AppConfig.getAppId();
    /**
     * Null until setAreaCode is called; no default is supplied here.
     */
    private String areaCode;
    private String mobile;
    /**
     * Stored as the string "0", not an int.
     */
    private String sendMode = "0";

    public String getAppId() {
        return appId;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSendMode() {
        return sendMode;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSendMode(String sendMode) {
        this.sendMode = sendMode;
    }
}
