package com.rennefen.map.api.i;

import com.rennefen.map.api.bean.LocationData;

import org.jetbrains.annotations.Nullable;

/**
 * 定位提供者接口
 */
public interface ILocationProvider {

    /**
     * 设置定位结果回调
     *
     * @param listener 回调监听，传 null 清除回调
     */
    void setListener(@Nullable LocationListener listener);

    /**
     * 启动连续定位
     * <p>
     * 定位结果通过 {@link LocationListener#onLocation(boolean, LocationData)} 回调。
     * 可调用 {@link #stop()} 停止。
     */
    void start();

    /**
     * 单次定位
     */
    void startOnce();

    /**
     * 停止定位
     */
    void stop();

    /**
     * 检查坐标是否有效
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @return true 表示坐标有效，false 表示无效
     */
    boolean isValid(double latitude, double longitude);

    /**
     * 是否已获取到有效定位
     */
    boolean hasLocation();

    /**
     * 获取最后一次定位结果，如果不存在则为null
     */
    @Nullable
    LocationData lastLocation();

}
