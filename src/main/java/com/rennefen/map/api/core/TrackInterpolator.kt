/*
 * Linearly interpolates latitude and longitude. An f of 0 gives from, 1 gives to, and 0.5 gives
 * the midpoint.
 */
package com.rennefen.map.api.core

import com.rennefen.map.api.bean.LatLon

/**
 * 轨迹插值工具类
 *
 * 用于计算两个坐标点之间的插值点
 */
object TrackInterpolator {

    /**
     * 根据进度计算轨迹中间点坐标
     *
     * 使用经纬度线性插值
     */
    fun lerp(
        from: LatLon,
        to: LatLon,
        f: Float
    ): LatLon {
        return LatLon(
            from.lat + (to.lat - from.lat) * f,
            from.lng + (to.lng - from.lng) * f
        )
    }
}
