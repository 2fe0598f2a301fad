/*
 * Holds the car, GPS, plate and terminal identifiers together with the packages and payment
 * options offered for renewal, as a plain bean.
 */
package com.dev.lei.mode.bean;

import java.util.List;

/**
 * 续费管理选择的套餐对象
 */
public class VasRenewPackage  extends BaseModel{

    /**
     * Identifiers are kept as strings with no format checks.
     */
    private String carId;
    private String gpsId;
    private String plateNo;
    private String terminalNo;

    /**
     * Both lists are stored and returned as given, and stay null until set.
     */
    private List<VasRenewPackageBean> packages;

    private List<PaymentsBean> payments;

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

    public List<VasRenewPackageBean> getPackages() {
        return packages;
    }

    public void setPackages(List<VasRenewPackageBean> packages) {
        this.packages = packages;
    }

    public List<PaymentsBean> getPayments() {
        return payments;
    }

    public void setPayments(List<PaymentsBean> payments) {
        this.payments = payments;
    }

}
