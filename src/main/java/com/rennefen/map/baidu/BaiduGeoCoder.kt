/*
 * Turns a GPS coordinate into a country, province, city, district and address string using one
 * shared Baidu GeoCoder. reverseGeo converts the point to Baidu coordinates, installs a result
 * listener and issues the request. If the first answer has an empty address, it schedules one
 * retry through reverseGeoNext on the main thread. Successful results are stored in lastKey and
 * lastValue before being handed to the callback. Every call replaces the single listener on
 * geoCoder, so only the most recently installed listener receives results.
 */
package com.rennefen.map.baidu

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.geocode.GeoCodeResult
import com.baidu.mapapi.search.geocode.GeoCoder
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult
import com.rennefen.map.api.bean.GeoAddress
import com.rennefen.map.api.bean.LatLon
import com.rennefen.map.api.bean.MapType
import com.rennefen.map.api.core.CoordinateConverter
import com.rennefen.map.api.i.IGeoCoder

/**
 * 逆地理编码
 */
class BaiduGeoCoder : IGeoCoder {

    /**
     * Compared with the incoming point's toString() in reverseGeo, but written from the
     * Baidu-converted coordinate on success.
     */
    private var lastKey: String = ""
    private var lastValue: GeoAddress? = null
    private val geoCoder = GeoCoder.newInstance()

    /**
     * Second and final attempt: latLng is already in Baidu coordinates, and an empty address here
     * yields a GeoAddress of five empty strings instead of another retry.
     */
    private fun reverseGeoNext(latLng: LatLon, callback: (GeoAddress?) -> Unit) {
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (result?.address.isNullOrEmpty()) {
                    callback(GeoAddress("", "", "", "", ""))
                } else {
                    lastKey = latLng.toString()
                    lastValue = GeoAddress(
                        result?.addressDetail?.countryName ?: "",
                        result?.addressDetail?.province ?: "",
                        result?.addressDetail?.city ?: "",
                        result?.addressDetail?.district ?: "",
                        result?.address ?: ""
                    )
                    callback(lastValue)
                }
            }
        })
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(latLng.lat, latLng.lng)))
    }

    override fun reverseGeo(p: LatLon, callback: (GeoAddress?) -> Unit) {
        // A matching key returns the stored result without sending a request.
        if (p.toString() == lastKey) {
            callback(lastValue)
            return
        }

        val latLng = CoordinateConverter.gpsToMap(p, MapType.BAIDU)
        geoCoder.setOnGetGeoCodeResultListener(object : OnGetGeoCoderResultListener {
            override fun onGetGeoCodeResult(result: GeoCodeResult?) {
            }

            override fun onGetReverseGeoCodeResult(result: ReverseGeoCodeResult?) {
                if (result?.address.isNullOrEmpty()) {
                    // 首次无结果时延迟重试一次
                    Handler(Looper.getMainLooper()).postDelayed({
                        reverseGeoNext(latLng, callback)
                    }, 100)
                } else {
                    lastKey = latLng.toString()
                    lastValue = GeoAddress(
                        result?.addressDetail?.countryName ?: "",
                        result?.addressDetail?.province ?: "",
                        result?.addressDetail?.city ?: "",
                        result?.addressDetail?.district ?: "",
                        result?.address ?: ""
                    )
                    callback(lastValue)
                }
            }
        })
        geoCoder.reverseGeoCode(ReverseGeoCodeOption().location(LatLng(latLng.lat, latLng.lng)))
    }
}
