/*
 * Holds a temporary key string and an accompanying date string as a plain bean; values are stored
 * and returned without checks.
 */
package com.dev.lei.mode.bean;

public class TempPasswordBean {
    private String tempKey;
    private String _date;

    public String getTempKey() {
        return tempKey;
    }

    public String get_date() {
        return _date;
    }

    public void setTempKey(String tempKey) {
        this.tempKey = tempKey;
    }

    public void set_date(String _date) {
        this._date = _date;
    }
}
