/*
 * Carries a lock's state, isClose and normallyOpen as ints, plus an electric count and a time
 * string. isOnLine derives a boolean from state, and _lockId is an extra id with underscore-named
 * accessors.
 */
package com.dev.lei.mode.bean;

public class LockState extends BaseModel {

    private int state;
    private int isClose;
    private int normallyOpen;
    private int electricNum;
    private String electricTime;

    public int getElectricNum() {
        return electricNum;
    }

    public String getElectricTime() {
        return electricTime;
    }

    public int getIsClose() {
        return isClose;
    }

    public int getNormallyOpen() {
        return normallyOpen;
    }

    public int getState() {
        return state;
    }

    /**
     * True only when state is exactly 3; every other value, including the default 0, reads as
     * offline, so state 2 gives false.
     */
    public boolean isOnLine() {
        return state == 3;
    }

    public void setElectricNum(int electricNum) {
        this.electricNum = electricNum;
    }

    public void setElectricTime(String electricTime) {
        this.electricTime = electricTime;
    }

    public void setIsClose(int isClose) {
        this.isClose = isClose;
    }

    public void setNormallyOpen(int normallyOpen) {
        this.normallyOpen = normallyOpen;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String get_lockId() {
        return _lockId;
    }

    public void set_lockId(String _lockId) {
        this._lockId = _lockId;
    }

    /**
     * Declared after the accessors that use it; it starts null and has no initializer, so its
     * position does not matter.
     */
    private String _lockId;
}
