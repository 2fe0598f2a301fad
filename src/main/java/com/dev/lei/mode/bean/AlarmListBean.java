/*
 * Mutable holder for one alarm record: identifiers, plate number, alarm type and name, comment,
 * and three timestamps. Every time is kept as a string and never parsed here. No field has a
 * default, so strings start null and ints start 0.
 */
package com.dev.lei.mode.bean;

public class AlarmListBean {

    private String id;
    private String carId;
    /**
     * objectId is an int while id and carId are strings. An unset objectId reads as 0, which
     * cannot be told apart from a real 0.
     */
    private int objectId;
    private String plateNo;
    /**
     * Numeric, unlike the string codes in AlarmTypeCode. Compare with
     * String.valueOf(getAlarmType()), or parse the constant to an int first.
     */
    private int alarmType;
    private String alarmName;
    private String gpsTime;
    private String rcvTime;
    private String comment;
    private String createTime;
    private int _device_type;

    public String getId() {
        return id;
    }

    public String getCarId() {
        return carId;
    }

    public int getObjectId() {
        return objectId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public String getComment() {
        return comment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int get_device_type() {
        return _device_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void set_device_type(int _device_type) {
        this._device_type = _device_type;
    }
}
