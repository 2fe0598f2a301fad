/*
 * Holds one car position for the map: a LatLon point, a direction string, an online flag and an
 * isLBS flag.
 */
package com.dev.lei.mode.bean;

import com.rennefen.map.api.bean.LatLon;

public class CarPointBean {

    private LatLon latLng;
    private String direct;
    private boolean online;

    /**
     * Starts false, so a point counts as non-LBS unless setLBS(true) is called; that setter takes
     * LBS and writes this field.
     */
    private boolean isLBS = false;

    public String getDirect() {
        return direct;
    }

    public LatLon getLatLng() {
        return latLng;
    }

    public boolean isLBS() {
        return isLBS;
    }

    public boolean isOnline() {
        return online;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setLBS(boolean LBS) {
        isLBS = LBS;
    }

    public void setLatLng(LatLon latLng) {
        this.latLng = latLng;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
