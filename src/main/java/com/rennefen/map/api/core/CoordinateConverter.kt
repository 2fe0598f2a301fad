/*
 * Converts coordinates between WGS-84 GPS form and the form a map type displays. For Baidu it
 * calls CoordinateConverter2 to convert to or from BD09, and other map types get the input back
 * unchanged.
 */
package com.rennefen.map.api.core

import com.dev.lei.utils.CoordinateConverter2
import com.rennefen.map.api.bean.LatLon
import com.rennefen.map.api.bean.MapType

/**
 * 坐标转换工具类
 *
 * 用于 GPS 坐标与地图坐标之间的转换
 */
object CoordinateConverter {

    private fun Bd09ToWgs84(lon: LatLon): LatLon {
        val d = CoordinateConverter2.bd09ToWgs84(lon.lat, lon.lng)
        // If the converter returns fewer than two values, the input is returned unconverted
        // instead of failing.
        if (d.size >= 2) {
            return LatLon(d[0], d[1])
        }
        return lon
    }

    private fun wgs84ToBd09(lon: LatLon): LatLon {
        val b = CoordinateConverter2.wgs84ToBd09(lon.lat, lon.lng)
        if (b.size >= 2) {
            return LatLon(b[0], b[1])
        }
        return lon
    }

    fun gpsToMap(
        latLng: LatLon,
        mapType: MapType
    ): LatLon {
        // This when has no else branch, so it must cover every MapType value. A new value needs a
        // branch here and in mapToGps.
        return when (mapType) {
            MapType.BAIDU -> {//百度需要GPS84 转 BD09
                wgs84ToBd09(latLng)
            }

            MapType.GOOGLE,
            MapType.YANDEX -> {
                //Google Maps
                //Yandex Maps
                latLng
            }
        }
    }

    fun mapToGps(
        latLng: LatLon,
        mapType: MapType
    ): LatLon {
        return when (mapType) {
            MapType.BAIDU -> {//百度需要BD09 转 GPS84
                Bd09ToWgs84(latLng)
            }

            MapType.GOOGLE,
            MapType.YANDEX -> {
                //Google Maps
                //Yandex Maps
                latLng
            }
        }
    }
}
