/*
 * Request body for sending feedback text. appId comes from AppConfig and version from
 * AppUtils.getAppVersionName when the object is created, and clientType is fixed at "1", so
 * normally only content needs setting.
 */
package com.dev.lei.mode.bean;

import com.blankj.utilcode.util.AppUtils;
import com.dev.lei.net.AppConfig;

public class PostBeanForFeedBack {

    private String appId = AppConfig.getAppId();
    private String clientType = "1";
    private String content;
    /**
     * Concatenating with "" always gives a String; a null version name would become the text
     * "null", not null.
     */
    private String version = "" + AppUtils.getAppVersionName();

    public String getAppId() {
        return appId;
    }

    public String getClientType() {
        return clientType;
    }

    public String getContent() {
        return content;
    }

    public String getVersion() {
        return version;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
