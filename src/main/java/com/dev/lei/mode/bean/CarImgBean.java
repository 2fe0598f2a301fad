package com.dev.lei.mode.bean;

/** 车辆外观图片 */
public class CarImgBean {

    private String name;
    private String url;//车型图片

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
