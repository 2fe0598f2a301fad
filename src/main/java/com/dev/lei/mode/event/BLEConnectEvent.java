/*
 * Carries one Bluetooth connection notification: whether it should be shown, a state code, a
 * message, an action string, the parsed CarBleState and the raw source hex, all stored unchanged
 * from the constructor.
 */
package com.dev.lei.mode.event;

import com.dev.lei.utils.CarBleState;

/**
 * 连接通知
 *
 */
public class BLEConnectEvent {
    public boolean needNotice;// 是否通知
    public int state;
    public String msg;
    public String action;
    public CarBleState data;
    public String srcHex;

    public BLEConnectEvent(boolean needNotice,
                           int state, String msg,
                           String action,
                           CarBleState data,
                           String srcHex) {
        this.needNotice = needNotice;
        this.state = state;
        this.msg = msg;
        this.action = action;
        this.data = data;
        this.srcHex = srcHex;
    }
}
