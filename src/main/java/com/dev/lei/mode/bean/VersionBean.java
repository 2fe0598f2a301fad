package com.dev.lei.mode.bean;

/** 可升级的固件版本 */
public class VersionBean {

    private String name;
    private String description;
    private String url;//固件地址
    private int type;//-1 不可选
    private boolean checked;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public int getType() {
        return type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
