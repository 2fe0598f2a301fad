package com.dev.lei.mode.bean;

/** 邀请记录 */
public class InviteItemBean {

    private String mobile;//被邀请人

    public String getMobile() {
        return mobile;
    }
}
