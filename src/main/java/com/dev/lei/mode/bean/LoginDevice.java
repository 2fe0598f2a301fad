package com.dev.lei.mode.bean;

/** 登录过的设备 */
public class LoginDevice {

    private String id;
    private String modelNo;//设备型号
    private String loginTime;
    private String version;//App版本

    public String getId() {
        return id;
    }

    public String getModelNo() {
        return modelNo;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getVersion() {
        return version;
    }
}
