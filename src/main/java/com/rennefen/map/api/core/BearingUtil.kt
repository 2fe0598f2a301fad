/*
 * Computes the initial great-circle bearing from one track point to the next, in degrees clockwise
 * from true north.
 */
package com.rennefen.map.api.core

import com.rennefen.map.api.bean.TrackPoint
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * 方向角计算工具
 *
 * 计算点 from 到点 to 的真北方向角（地理坐标系）。
 */
object BearingUtil {

    /**
     * 计算车头角。
     *
     * 以正北为 0，顺时针为正。
     *
     * @return 0~360 的方位角
     */
    fun getBearing(from: TrackPoint, to: TrackPoint): Float {

        val lat1 = Math.toRadians(from.point.lat)
        val lat2 = Math.toRadians(to.point.lat)
        val dLon = Math.toRadians(to.point.lng - from.point.lng)

        val y = sin(dLon) * cos(lat2)

        val x = cos(lat1) * sin(lat2) -
                sin(lat1) * cos(lat2) * cos(dLon)

        var bearing = Math.toDegrees(atan2(y, x))

        // atan2 returns -180 to 180. Adding 360 and taking the remainder maps it into 0 up to 360,
        // so -90 becomes 270.
        return ((bearing + 360) % 360).toFloat()
    }
}
