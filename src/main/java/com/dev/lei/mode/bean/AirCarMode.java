package com.dev.lei.mode.bean;

/** 空调车型 */
public class AirCarMode {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
