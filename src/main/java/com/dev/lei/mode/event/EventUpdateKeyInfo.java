package com.dev.lei.mode.event;

/** 门锁钥匙信息已修改 */
public class EventUpdateKeyInfo {

    private String value;//钥匙名称

    public EventUpdateKeyInfo(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
