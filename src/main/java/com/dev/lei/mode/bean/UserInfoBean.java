package com.dev.lei.mode.bean;

import java.io.Serializable;

/** 用户资料 */
public class UserInfoBean implements Serializable {

    private String nickname;//昵称
    private String avatar;//头像
    private int gender;//性别 1男 2女 0未设置
    private String mobile;//手机号
    private String birthday;//生日
    private int isBindWeixin;//是否绑定微信 1是
    private int pushState;//推送开关 1开

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getIsBindWeixin() {
        return isBindWeixin;
    }

    public int getPushState() {
        return pushState;
    }
}
