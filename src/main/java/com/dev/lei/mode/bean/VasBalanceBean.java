/*
 * Groups a list of balances with the car, GPS, plate and terminal identifiers they belong to, as a
 * plain bean extending BaseModel.
 */
package com.dev.lei.mode.bean;

import java.util.List;

/**
 * 余额信息对象
 */
public class VasBalanceBean extends BaseModel {

    /**
     * Null until setBalances is called; the getter returns the stored list itself.
     */
    private List<BalanceBean> balances;

    private String carId;
    private String gpsId;
    private String plateNo;
    private String terminalNo;

    public List<BalanceBean> getBalances() {
        return balances;
    }

    public void setBalances(List<BalanceBean> balances) {
        this.balances = balances;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getGpsId() {
        return gpsId;
    }

    public void setGpsId(String gpsId) {
        this.gpsId = gpsId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }
}
