/*
 * A share record for one car: shareId, carId, plateNo, and begin, end and create times. The times
 * are kept as strings and are never parsed here, and nothing checks that beginTime comes before
 * endTime.
 */
package com.dev.lei.mode.bean;

public class ShareAddBean {

    /**
     * Strings with no parsing, so any ordering or validity check on these times has to be done by
     * the caller.
     */
    private String beginTime;
    private String carId;
    private String createTime;
    private String endTime;
    private String plateNo;
    private String shareId;

    public String getBeginTime() {
        return beginTime;
    }

    public String getCarId() {
        return carId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getShareId() {
        return shareId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }
}
