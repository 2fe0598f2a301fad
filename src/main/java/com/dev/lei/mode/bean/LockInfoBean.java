/*
 * Holds a lock's type and state as ints, its MAC address and id, and an underscore-prefixed door
 * id, through plain accessors.
 */
package com.dev.lei.mode.bean;

public class LockInfoBean extends BaseModel {
    private int lockType;
    private int state;
    /**
     * MAC address starts as an empty string, so it reads "" rather than null until set; lockId and
     * _doorId start null.
     */
    private String macAddress = "";
    private String lockId;
    /**
     * The accessors keep the underscore, get_doorId and set_doorId, so accessor-based mapping sees
     * that exact name.
     */
    private String _doorId;

    public String getLockId() {
        return lockId;
    }

    public int getLockType() {
        return lockType;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getState() {
        return state;
    }

    public String get_doorId() {
        return _doorId;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void set_doorId(String _doorId) {
        this._doorId = _doorId;
    }
}
