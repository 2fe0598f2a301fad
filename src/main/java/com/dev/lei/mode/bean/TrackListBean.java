/*
 * Carries one track point's position, heading, time and speed, and wraps them into the map
 * library's LatLon and TrackPoint types.
 */
package com.dev.lei.mode.bean;

import com.rennefen.map.api.bean.LatLon;
import com.rennefen.map.api.bean.TrackPoint;

public class TrackListBean {
    private int direct;
    private String gpsTime;
    private double lat;
    private double lng;
    /**
     * Defaults to "0", so getSpeed and getTrackPoint return a speed even when none was set.
     */
    private String speed = "0";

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

    /**
     * Builds a new LatLon on each call from the current lat and lng.
     */
    public LatLon getP() {
        return new LatLon(lat, lng);
    }

    public String getSpeed() {
        return speed;
    }

    public TrackPoint getTrackPoint() {
        return new TrackPoint(new LatLon(lat, lng), gpsTime, direct, speed);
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

    public void setSpeed(String speed) {
        this.speed = speed;
    }
}
