/*
 * Wraps Baidu's LocationClient as an ILocationProvider: fixes arrive every 2000 ms in bd09ll, are
 * range-checked, converted back to GPS coordinates and pushed to the single listener. The newest
 * valid fix is kept in last for hasLocation and lastLocation. startOnce sets a flag that makes the
 * first valid fix stop the client.
 */
package com.rennefen.map.baidu

import android.app.Application
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.rennefen.map.api.bean.LatLon
import com.rennefen.map.api.bean.LocationData
import com.rennefen.map.api.bean.MapType
import com.rennefen.map.api.core.CoordinateConverter
import com.rennefen.map.api.i.ILocationProvider
import com.rennefen.map.api.i.LocationListener

class BaiduLocationProvider(private val app: Application) : ILocationProvider {

    private val client = LocationClient(app)
    private var last: LocationData? = null
    private var listener: LocationListener? = null
    /**
     * Cleared by stop, so a later start() runs continuously.
     */
    private var isOnce: Boolean = false

    private val _bdListener = object : BDAbstractLocationListener() {
        override fun onReceiveLocation(loc: BDLocation) {
            if (isValid(loc.latitude, loc.longitude)) {
                last = LocationData(
                    CoordinateConverter.mapToGps(
                        LatLon(loc.latitude, loc.longitude),
                        MapType.BAIDU
                    ),
                    loc.radius,
                    loc.speed,
                    loc.direction,
                    loc.time
                )
                listener?.onLocation(true, last!!)
                if (isOnce) {
                    stop()
                }
            } else {
                // Invalid fixes report false with an all-zero LocationData and leave last
                // untouched, so hasLocation still reflects the earlier fix; a one-shot request
                // keeps running.
                listener?.onLocation(
                    false,
                    LocationData(LatLon(0.0, 0.0), 0f, 0f, 0f, "")
                )
            }
        }
    }

    init {
        val option = LocationClientOption()
            .apply {
                setOpenGps(true)
                // Requested in bd09ll so that mapToGps with MapType.BAIDU can convert each fix
                // back.
                setCoorType("bd09ll")
                setScanSpan(2000)
                setIsNeedAddress(true)
            }
        client.locOption = option
        client.registerLocationListener(_bdListener)
    }

    override fun hasLocation(): Boolean {
        return last != null
    }

    override fun isValid(latitude: Double, longitude: Double): Boolean {
        // Rejects the Double.MIN_VALUE marker, the exact 0,0 point and anything outside ±90
        // latitude or ±180 longitude; for example, (91.0, 10.0) fails and (39.9, 116.4) passes.
        if (latitude == Double.MIN_VALUE || longitude == Double.MIN_VALUE) return false
        if (latitude == 0.0 && longitude == 0.0) return false
        if (latitude < -90.0 || latitude > 90.0) return false
        return !(longitude < -180.0 || longitude > 180.0)
    }

    override fun lastLocation(): LocationData? {
        return last
    }

    override fun setListener(listener: LocationListener?) {
        this.listener = listener
    }

    override fun start() {
        client.start()
    }

    override fun startOnce() {
        isOnce = true
        start()
    }

    override fun stop() {
        isOnce = false
        client.stop()
    }
}
