package com.dev.lei.mode.bean;

/** 上传头像的结果 */
public class AvatarBean {

    private String avatar;//头像地址

    public String getAvatar() {
        return avatar;
    }
}
