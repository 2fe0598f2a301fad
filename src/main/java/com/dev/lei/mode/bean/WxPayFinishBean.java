/*
 * Holds one finish flag, which stays false until setFinish is called.
 */
package com.dev.lei.mode.bean;

public class WxPayFinishBean {
    boolean isFinish;

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;
    }
}
