/*
 * Wraps one debug message; toString returns it unchanged, possibly null.
 */
package com.dev.lei.mode.bean;

public class BLEDebugMsg {
    public BLEDebugMsg(String msg) {
        this.msg = msg;
    }

    String msg;

    @Override
    public String toString() {
        return msg;
    }
}
