/*
 * Request body for registering with a mobile number, captcha, password and smsId, which all stay
 * null until set. appId is read from AppConfig once, when the object is built.
 */
package com.dev.lei.mode.bean;

import com.dev.lei.net.AppConfig;

public class PostBeanForRegisiter {

    /**
     * The field initializer runs for each new instance, so the value held is the one AppConfig
     * returned at construction; later changes there don't reach an object already built.
     */
    private String appId = AppConfig.getAppId();
    private String mobile;
    private String captcha;
    private String password;
    private String smsId;

    public String getAppId() {
        return appId;
    }

    public String getCaptcha() {
        return captcha;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPassword() {
        return password;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }
}
