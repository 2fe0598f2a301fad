package com.dev.lei.mode.event;

/** 蓝牙日志 */
public class BleLogEvent {

    private String time;
    private String msg;

    public BleLogEvent(String time, String msg) {
        this.time = time;
        this.msg = msg;
    }

    public String getTime() {
        return time;
    }

    public String getMsg() {
        return msg;
    }
}
