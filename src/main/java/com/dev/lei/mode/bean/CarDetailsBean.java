/*
 * Groups a vehicle's brand, series and model ids as ints with its car id, VIN, plate and engine
 * numbers as strings, and an automatic-door flag.
 */
package com.dev.lei.mode.bean;

public class CarDetailsBean {
    /**
     * The int ids stay 0 until set, so 0 cannot be told apart from a value that was never filled
     * in.
     */
    private int brandId;
    private String carId;
    private int brandModelId;
    private int seriesId;
    private String vinNo;
    private String plateNo;
    private String engineNo;
    /**
     * Read with isAutoDoor() but written with setIsAutoDoor(); CarInfoBean2 holds the same
     * information as a String, so moving between the two needs an explicit conversion.
     */
    private boolean isAutoDoor;

    public int getBrandId() {
        return brandId;
    }

    public int getBrandModelId() {
        return brandModelId;
    }

    public String getCarId() {
        return carId;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getVinNo() {
        return vinNo;
    }

    public boolean isAutoDoor() {
        return isAutoDoor;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandModelId(int brandModelId) {
        this.brandModelId = brandModelId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setIsAutoDoor(boolean isAutoDoor) {
        this.isAutoDoor = isAutoDoor;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setVinNo(String vinNo) {
        this.vinNo = vinNo;
    }
}
