package com.dev.lei.operate;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.Utils;

/**
 * 百度定位封装：设置定位参数并注册监听，再 start()/stop()。
 * （utils/LocationHelper 是 Google 地图用的另一个类）
 */
public class LocationHelper {
    private final LocationClient client;

    public LocationHelper() {
        client = new LocationClient(Utils.getApp());
    }

    /**
     * 配置定位参数并注册监听
     *
     * @param scanSpan 连续定位间隔(ms)，0 表示只定位一次
     */
    public void setup(int scanSpan, BDAbstractLocationListener listener) {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(scanSpan);
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.registerLocationListener(listener);
    }

    public void register(int scanSpan, BDAbstractLocationListener listener) {
        setup(scanSpan, listener);
    }

    public void registerListener(int scanSpan, BDAbstractLocationListener listener) {
        setup(scanSpan, listener);
    }

    public void addListener(int scanSpan, BDAbstractLocationListener listener) {
        setup(scanSpan, listener);
    }

    public void requestLocation(int scanSpan, BDAbstractLocationListener listener) {
        setup(scanSpan, listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
