/*
 * Pairs a car id with one int setting value; the only constructor takes both, and each can be
 * replaced later through its setter.
 */
package com.dev.lei.mode.bean;

public class CarSetBean {

    private String carId;
    private int value;

    public CarSetBean(String carId, int value) {
        super();
        this.carId = carId;
        this.value = value;
    }

    public String getCarId() {
        return carId;
    }

    public int getValue() {
        return value;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
