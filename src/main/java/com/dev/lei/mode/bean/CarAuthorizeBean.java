/*
 * Carries one authorization grant for a vehicle: its id, the plate, who granted it and a begin and
 * end time, all as strings with plain getters and setters.
 */
package com.dev.lei.mode.bean;

/**
 * 授权车辆
 */
public class CarAuthorizeBean {

    /**
     * Both times are plain strings; this class neither parses them nor checks that beginTime comes
     * before endTime, so that order must be kept wherever they are set.
     */
    private String beginTime;//授权开始时间
    private String endTime;//授权结束时间
    private String grantMobile;//授权人电话
    private String grantName;//授权人名称
    private String id;//授权id
    private String plateNo;//授权车牌

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getGrantMobile() {
        return grantMobile;
    }

    public String getGrantName() {
        return grantName;
    }

    public String getId() {
        return id;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setGrantMobile(String grantMobile) {
        this.grantMobile = grantMobile;
    }

    public void setGrantName(String grantName) {
        this.grantName = grantName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
