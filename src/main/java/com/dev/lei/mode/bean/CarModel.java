package com.dev.lei.mode.bean;

/** 控制盒车型 */
public class CarModel {

    private String name;
    private String cmdValue;//设置车型的指令值

    public String getName() {
        return name;
    }

    public String getCmdValue() {
        return cmdValue;
    }
}
