package com.dev.lei.utils;

/**
 * 商城地址，保存在 UserSession。
 */
public class CarManager {
    private static final CarManager instance = new CarManager();

    public static CarManager getInstance() {
        return instance;
    }

    public String getShopUrl() {
        return UserSession.getInstance().getYkxShop();
    }

    public void setShopUrl(String url) {
        UserSession.getInstance().setYkxShop(url);
    }
}
