package com.dev.lei.mode.bean;

/** 商城地址 */
public class ShopUrlBean {

    private String shopUrl;

    public String getShopUrl() {
        return shopUrl;
    }
}
