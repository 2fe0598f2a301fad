package com.dev.lei.mode.bean;

/** 品牌车型 */
public class BrandModel {

    private int brandModelId;
    private String name;
    private String initial;//首字母
    private String logo;

    public int getBrandModelId() {
        return brandModelId;
    }

    public String getName() {
        return name;
    }

    public String getInitial() {
        return initial;
    }

    public String getLogo() {
        return logo;
    }

    public void setInitial(String initial) {
        this.initial = initial;
    }
}
