// Stand-in for the Baidu Location SDK (not served here): one location fix.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final float speed;
    private final float direction;
    private final String time;

    BDLocation(double latitude, double longitude, float radius, float speed, float direction, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.speed = speed;
        this.direction = direction;
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * 定位精度(米)
     */
    public float getRadius() {
        return radius;
    }

    /**
     * 速度(千米/小时)
     */
    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public String getTime() {
        return time;
    }

    /**
     * 无地址解析服务，城市未知
     */
    public String getCity() {
        return null;
    }
}
