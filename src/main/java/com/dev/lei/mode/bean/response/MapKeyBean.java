package com.dev.lei.mode.bean.response;

/** 地图key */
public class MapKeyBean {

    private String mapType;//"1" 百度
    private String mapKey;

    public String getMapType() {
        return mapType;
    }

    public String getMapKey() {
        return mapKey;
    }
}
