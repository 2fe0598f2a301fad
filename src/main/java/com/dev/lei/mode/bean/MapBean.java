package com.dev.lei.mode.bean;

/** 可选的导航地图 */
public class MapBean {

    private String name;
    private int type;//1 百度 2 高德

    public MapBean(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
