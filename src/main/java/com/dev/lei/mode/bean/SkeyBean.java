/*
 * A BaseModel subclass holding three strings: skeyId, terminalNo and _carId, all null until set.
 */
package com.dev.lei.mode.bean;

public class SkeyBean extends BaseModel {

    private String skeyId;
    private String terminalNo;
    /**
     * The leading underscore is kept in the accessor names get_carId and set_carId.
     */
    private String _carId;

    public String getSkeyId() {
        return skeyId;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public String get_carId() {
        return _carId;
    }

    public void setSkeyId(String skeyId) {
        this.skeyId = skeyId;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

    public void set_carId(String _carId) {
        this._carId = _carId;
    }
}
