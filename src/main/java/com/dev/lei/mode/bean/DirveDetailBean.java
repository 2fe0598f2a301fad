/*
 * One point of a driving track: a GPS time string, an int direction, and longitude and latitude as
 * doubles. Unlike in CarPointBean, direction here is an int, and unset coordinates read 0.0.
 */
package com.dev.lei.mode.bean;

public class DirveDetailBean {

    private String gpsTime;
    private int direct;

    private double lng;
    private double lat;

    public int getDirect() {
        return direct;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setDirect(int direct) {
        this.direct = direct;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
