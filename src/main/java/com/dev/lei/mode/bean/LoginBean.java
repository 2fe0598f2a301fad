/*
 * Holds the result of a login: access and refresh tokens with their type and expiry, avatar and
 * nickname, an action type, push alias and tags, mobile number, and a flag for a required mobile
 * change. It has plain accessors and a toString for logging. Nothing here checks, refreshes or
 * ties the values together.
 */
package com.dev.lei.mode.bean;

public class LoginBean {

    /**
     * The snake_case field names carry into the accessors, getAccess_token and setRefresh_token,
     * so mapping by field name and mapping by accessor name agree.
     */
    private String access_token;
    private String token_type;
    /**
     * Expiry is an int and stays 0 if the source never supplies it.
     */
    private int expires_in;
    private String refresh_token;
    private String avatar;
    private String nickname;
    private int actionType;
    private String pushAlias;
    private String pushTags;
    private String mobile;
    /**
     * Because the field itself starts with "is", its accessors are isNeedChangeMobile and
     * setNeedChangeMobile. Accessor-based tools therefore see a property named needChangeMobile,
     * while field-based mapping sees isNeedChangeMobile.
     */
    private boolean isNeedChangeMobile;

    public String getAccess_token() {
        return access_token;
    }

    public int getActionType() {
        return actionType;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getExpires_in() {
        return expires_in;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPushAlias() {
        return pushAlias;
    }

    public String getPushTags() {
        return pushTags;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public boolean isNeedChangeMobile() {
        return isNeedChangeMobile;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExpires_in(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNeedChangeMobile(boolean needChangeMobile) {
        isNeedChangeMobile = needChangeMobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPushAlias(String pushAlias) {
        this.pushAlias = pushAlias;
    }

    public void setPushTags(String pushTags) {
        this.pushTags = pushTags;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    /**
     * Lists every field except actionType and mobile, so those two never appear in this output.
     */
    @Override
    public String toString() {
        return "LoginBean{" +
                "access_token='" + access_token + '\'' +
                ", token_type='" + token_type + '\'' +
                ", expires_in=" + expires_in +
                ", refresh_token='" + refresh_token + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", pushAlias='" + pushAlias + '\'' +
                ", pushTags='" + pushTags + '\'' +
                ", isNeedChangeMobile=" + isNeedChangeMobile +
                '}';
    }
}
