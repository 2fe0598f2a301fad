package com.dev.lei.mode.bean;

/** 国家/地区区号 */
public class AreaBean {

    private String areanum;//区号
    private String cname;//中文名
    private String ename;//英文名

    public String getAreanum() {
        return areanum;
    }

    public String getCname() {
        return cname;
    }

    public String getEname() {
        return ename;
    }
}
