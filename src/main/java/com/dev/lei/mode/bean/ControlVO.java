package com.dev.lei.mode.bean;

/** 车辆控制请求参数 */
public class ControlVO {

    private String carId;

    public void setCarId(String carId) {
        this.carId = carId;
    }
}
