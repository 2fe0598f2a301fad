package com.dev.lei.mode.bean;

/** 选择器的一项 */
public class PickerData {

    private String name;
    private String value;

    public PickerData(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
