/*
 * Plain holder for one group alarm entry: the alarm name and int type, the car id, the plate
 * number, and the GPS and receive times kept as strings. It has no logic; each field has its own
 * getter and setter, and GroupAlarmResponse uses it as its list element type.
 */
package com.dev.lei.mode.bean.response;

public class GroupAlarmBean {
    private String alarmName;
    private int alarmType;
    private String carId;
    /**
     * Both times are stored as the raw strings given to the setters; nothing here parses or checks
     * their format.
     */
    private String gpsTime;
    private String plateNo;
    private String rcvTime;

    public String getAlarmName() {
        return alarmName;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public String getCarId() {
        return carId;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getRcvTime() {
        return rcvTime;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setRcvTime(String rcvTime) {
        this.rcvTime = rcvTime;
    }
}
