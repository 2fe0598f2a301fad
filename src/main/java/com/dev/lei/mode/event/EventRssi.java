package com.dev.lei.mode.event;

/** 蓝牙信号强度 */
public class EventRssi {

    private int rssi;

    public EventRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }
}
