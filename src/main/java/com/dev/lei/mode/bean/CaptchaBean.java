/*
 * Holds a captcha value with its id and two expiry fields, all as strings, through plain getters
 * and setters; toString prints smsId first.
 */
package com.dev.lei.mode.bean;

public class CaptchaBean {

    private String captcha;//验证码
    /**
     * Both expiry values are kept as text, so any time arithmetic has to parse them first; nothing
     * in this class relates the two.
     */
    private String expireSecond;
    private String expireTime;
    private String smsId;//验证id

    public String getCaptcha() {
        return captcha;
    }

    public String getExpireSecond() {
        return expireSecond;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public String getSmsId() {
        return smsId;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setExpireSecond(String expireSecond) {
        this.expireSecond = expireSecond;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public void setSmsId(String smsId) {
        this.smsId = smsId;
    }

    @Override
    public String toString() {
        return "CaptchaBean{" +
                "smsId='" + smsId + '\'' +
                ", captcha='" + captcha + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", expireSecond='" + expireSecond + '\'' +
                '}';
    }
}
