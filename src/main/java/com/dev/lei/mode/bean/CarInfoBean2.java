/*
 * Flat record of a vehicle's identity: car id, plate, VIN and engine number, plus brand, series
 * and model, each as an int id with a display name. It has only plain getters and setters, and
 * toString prints every field. Nothing here checks that an id matches its name, so keeping each
 * pair consistent is up to whoever sets them.
 */
package com.dev.lei.mode.bean;

public class CarInfoBean2 {

    private String carId;//车辆id
    private String plateNo;//车牌
    private String seriesName;//车系名称
    /**
     * The int ids default to 0 when never set, so toString prints 0 for them rather than null,
     * unlike the string fields.
     */
    private int brandModelId;//车型id
    private String brandModelName;//车型名称
    private int seriesId;//车系id
    private int brandId;//品牌id
    private String brandName;//品牌名称
    private String vinNo;//车架号
    /**
     * Held as a String here, while CarDetailsBean stores the same flag as a boolean; this class
     * applies no parsing, so any text is accepted unchanged.
     */
    private String isAutoDoor;//是否自动门
    private String engineNo;//发动机号

    public int getBrandId() {
        return brandId;
    }

    public int getBrandModelId() {
        return brandModelId;
    }

    public String getBrandModelName() {
        return brandModelName;
    }

    public String getBrandName() {
        return brandName;
    }

    public String getCarId() {
        return carId;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getIsAutoDoor() {
        return isAutoDoor;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getSeriesId() {
        return seriesId;
    }

    public String getSeriesName() {
        return seriesName;
    }

    public String getVinNo() {
        return vinNo;
    }

    public void setBrandId(int brandId) {
        this.brandId = brandId;
    }

    public void setBrandModelId(int brandModelId) {
        this.brandModelId = brandModelId;
    }

    public void setBrandModelName(String brandModelName) {
        this.brandModelName = brandModelName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setIsAutoDoor(String isAutoDoor) {
        this.isAutoDoor = isAutoDoor;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setSeriesId(int seriesId) {
        this.seriesId = seriesId;
    }

    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    public void setVinNo(String vinNo) {
        this.vinNo = vinNo;
    }

    @Override
    public String toString() {
        // Lists all eleven fields, placing each id next to its name, so a log line shows
        // brandModelId with brandModelName, seriesId with seriesName and brandId with brandName.
        return "CarInfoBean2{" +
                "carId='" + carId + '\'' +
                ", plateNo='" + plateNo + '\'' +
                ", brandModelId=" + brandModelId +
                ", brandModelName='" + brandModelName + '\'' +
                ", seriesId=" + seriesId +
                ", seriesName='" + seriesName + '\'' +
                ", brandId=" + brandId +
                ", brandName='" + brandName + '\'' +
                ", vinNo='" + vinNo + '\'' +
                ", engineNo='" + engineNo + '\'' +
                ", isAutoDoor='" + isAutoDoor + '\'' +
                '}';
    }
}
