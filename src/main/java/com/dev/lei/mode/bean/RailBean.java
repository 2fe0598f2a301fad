package com.dev.lei.mode.bean;

import java.io.Serializable;

/** 电子围栏 */
public class RailBean implements Serializable {

    private int fenceId = -1;//-1 新增
    private String name;
    private String carId;
    private String deviceId;//设备号
    private int type;//设备类型，2 车辆
    private double lat;
    private double lng;
    private int radius;//半径(米)
    private boolean add;//新增围栏

    public int getFenceId() {
        return fenceId;
    }

    public String getName() {
        return name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public int getRadius() {
        return radius;
    }

    public boolean isAdd() {
        return add;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }
}
