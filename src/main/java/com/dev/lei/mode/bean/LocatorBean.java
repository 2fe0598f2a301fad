/*
 * Holds one tracked device's status and position and serves it to the Baidu map cluster layer
 * through ClusterItem. The icon is picked from the online flag and the speed, and the position is
 * converted from WGS84 to BD09 on first use and then cached.
 */
package com.dev.lei.mode.bean;

import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.model.LatLng;
import com.dev.lei.R;
import com.dev.lei.utils.AngleUtils;
import com.dev.lei.utils.CoordinateConverter2;

public class LocatorBean implements ClusterItem {
    private int isLocate;
    /**
     * 0 离线 1 在线
     */
    private int isOnline;
    private int serviceState;
    private String gpsTime;
    private String lat;
    private String lng;
    /**
     * 方向
     */
    private String direct;

    private String speed; // 行驶/停车时的速度
    private String terminalNo;
    /**
     * Starts as an empty string, so a bean whose plate was never set returns "" rather than null.
     */
    private String plateNo = "";
    private long intervalTime;
    private float battery;
    private String locatorId;
    private String serviceExpireTime;
    /**
     * Cache for getPosition; null until its first call.
     */
    private LatLng latLng;

    /**
     * Stores the numbers as strings through concatenation, so 22.5 becomes "22.5"; getPosition
     * parses them back.
     */
    public LocatorBean(double lat, double lng) {
        this.lng = lng + "";
        this.lat = lat + "";
    }

    public void convert() {
    }

    public float getBattery() {
        return battery;
    }

    @Override
    public BitmapDescriptor getBitmapDescriptor() {
        // Only isOnline == 1 counts as online; any other value, including the default 0, picks the
        // offline icon. When online, a parsed speed above 0 picks the running icon, otherwise the
        // parked one.
        int res = 0;
        if (isOnline == 1) {
            double speed = AngleUtils.toDouble(this.speed);
            if (speed > 0) {
                // 行驶中
                res = R.drawable.car_run_locator;
            } else {
                // 停车中
                res = R.drawable.car_on_locator;
            }
        } else {
            // 离线
            res = R.drawable.car_off_locator;
        }
        return BitmapDescriptorFactory.fromResource(res);
    }

    public String getDirect() {
        return direct;
    }

    public String getGpsTime() {
        return gpsTime;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public int getIsLocate() {
        return isLocate;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLocatorId() {
        return locatorId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    @Override
    public LatLng getPosition() {
        if (latLng == null) {
            // Double.valueOf throws on a null or non-numeric lat or lng. Because the result is
            // cached, later setLat or setLng calls do not change the point returned.
            double[] bdDes = CoordinateConverter2.wgs84ToBd09(Double.valueOf(lat), Double.valueOf(lng));
            latLng = new LatLng(bdDes[0], bdDes[1]);
        }
        return latLng;
    }

    public String getServiceExpireTime() {
        return serviceExpireTime;
    }

    public int getServiceState() {
        return serviceState;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTerminalNo() {
        return terminalNo;
    }

    public void setBattery(float battery) {
        this.battery = battery;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setGpsTime(String gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setIsLocate(int isLocate) {
        this.isLocate = isLocate;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocatorId(String locatorId) {
        this.locatorId = locatorId;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setServiceExpireTime(String serviceExpireTime) {
        this.serviceExpireTime = serviceExpireTime;
    }

    public void setServiceState(int serviceState) {
        this.serviceState = serviceState;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public void setTerminalNo(String terminalNo) {
        this.terminalNo = terminalNo;
    }

}
