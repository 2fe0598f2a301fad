package com.dev.lei.mode.bean;

/** 蓝牙收到的数据 */
public class BleReceiveData {

    private String value;//收到的数据(hex)
    private String time;

    public BleReceiveData(String value, String time) {
        this.value = value;
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return time + " " + value;
    }
}
