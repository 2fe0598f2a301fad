package com.dev.lei.mode.bean;

/** 控制盒版本 */
public class ControlBoxVersion {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
