/*
 * Same shape as CarPointBean, but the position is a Google Maps LatLng and there is no isLBS flag;
 * direction stays a string and online starts false.
 */
package com.dev.lei.mode.bean;

import com.google.android.gms.maps.model.LatLng;

public class CarPointBeanG {
    private LatLng latLng;
    private String direct;
    private boolean online;

    public String getDirect() {
        return direct;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
