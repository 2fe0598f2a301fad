/*
 * Plain serializable record of one drive, with start and end times and addresses, duration,
 * mileage, average and maximum speed, and two underscore-prefixed fields. Every field has a plain
 * getter and setter, and no logic ties the values together.
 */
package com.dev.lei.mode.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure; adding,
 * removing or retyping fields changes it and stops previously serialized instances from being read
 * back.
 */
public class DriveRecordBean implements Serializable {

    private String id;
    private String beginTime;
    private String endTime;
    /**
     * Duration is a whole number of seconds held as an int, while beginTime and endTime stay
     * strings, so nothing here checks that they agree.
     */
    private int totalSecond;
    /**
     * Mileage is numeric, but avgSpeed and maxSpeed are strings, so callers must parse the speeds
     * before doing arithmetic on them.
     */
    private double totalMileage;
    private String avgSpeed;
    private String maxSpeed;
    private String beginAddress;
    private String endAddress;
    /**
     * The accessors keep the leading underscore (get_carId, set_type), so any mapping by accessor
     * name sees these odd property names.
     */
    private String _carId;
    private int _type;

    public String getAvgSpeed() {
        return avgSpeed;
    }

    public String getBeginAddress() {
        return beginAddress;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndAddress() {
        return endAddress;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getId() {
        return id;
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public double getTotalMileage() {
        return totalMileage;
    }

    public int getTotalSecond() {
        return totalSecond;
    }

    public String get_carId() {
        return _carId;
    }

    public int get_type() {
        return _type;
    }

    public void setAvgSpeed(String avgSpeed) {
        this.avgSpeed = avgSpeed;
    }

    public void setBeginAddress(String beginAddress) {
        this.beginAddress = beginAddress;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndAddress(String endAddress) {
        this.endAddress = endAddress;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public void setTotalMileage(double totalMileage) {
        this.totalMileage = totalMileage;
    }

    public void setTotalSecond(int totalSecond) {
        this.totalSecond = totalSecond;
    }

    public void set_carId(String _carId) {
        this._carId = _carId;
    }

    public void set_type(int _type) {
        this._type = _type;
    }

}
