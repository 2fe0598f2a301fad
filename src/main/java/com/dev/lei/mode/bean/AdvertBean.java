package com.dev.lei.mode.bean;

/** 首页广告 */
public class AdvertBean {

    private String title;//标题
    private String imageUrl;//图片地址
    private String redirectUrl;//点击跳转地址

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
