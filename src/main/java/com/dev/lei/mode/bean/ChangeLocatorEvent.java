/*
 * Wraps one LocatorBean so that switching the located vehicle can be posted as an event.
 */
package com.dev.lei.mode.bean;

/**
 * 车辆切换定位事件
 */
public class ChangeLocatorEvent {
    private LocatorBean data;

    public ChangeLocatorEvent(LocatorBean data) {
        this.data = data;
    }

    public LocatorBean getData() {
        return data;
    }
}
