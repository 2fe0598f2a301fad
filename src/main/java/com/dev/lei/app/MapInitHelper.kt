/*
 * Initializes the Baidu map SDK with the session's key at most once per map type. On the first
 * initialization it also sets up LocationManager2's provider, so later calls for the same type
 * only log.
 */
package com.dev.lei.app

import android.app.Application
import com.dev.lei.utils.Logger
import com.dev.lei.utils.UserSession
import com.rennefen.map.api.bean.MapType
import com.rennefen.map.api.i.IMapInitializer
import com.rennefen.map.baidu.BaiduMapInitializer

object MapInitHelper {
    private val initializers: MutableMap<MapType, IMapInitializer> = mutableMapOf()
    fun initMap(
        app: Application, type: MapType
    ) {
        val mapKey = UserSession.getInstance().getBaiduMapKey()
        val initializer = initializers[type]
        Logger.log("map init:$type $mapKey", "MAP INIT")
        if (initializer == null) {
            val initializer = BaiduMapInitializer()
            // The key must be non-null. A null key throws before the initializer is cached, so a
            // later call tries again.
            initializer.init(app, mapKey!!)
            initializers[type] = initializer
            LocationManager2.initProvider(app, type)
        } else {
            Logger.log("百度地图已经初始化", "MAP INIT")
        }
    }
}
