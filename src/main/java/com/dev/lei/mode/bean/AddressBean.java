package com.dev.lei.mode.bean;

import com.baidu.mapapi.model.LatLng;

/** 选点页面的地址 */
public class AddressBean {

    private String name;
    private String address;
    private boolean checked;
    private LatLng latLng;

    public AddressBean(String name, String address, boolean checked, LatLng latLng) {
        this.name = name;
        this.address = address;
        this.checked = checked;
        this.latLng = latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
