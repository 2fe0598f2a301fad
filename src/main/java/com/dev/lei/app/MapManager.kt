/*
 * Acts as the central map entry point. It holds the selected map type, builds map engines, runs
 * SDK initialization once per type and lazily creates a POI searcher for the selected type.
 * initMap keeps its own per-type cache and returns the object so calls can be chained. setMapType
 * discards the searcher when the type changes, so the next getPoiSearcher builds one for the new
 * type.
 */
package com.dev.lei.app

import android.app.Application
import android.content.Context
import com.dev.lei.utils.Logger
import com.dev.lei.utils.UserSession
import com.rennefen.map.api.bean.MapType
import com.rennefen.map.api.i.ILocationProvider
import com.rennefen.map.api.i.IMapEngine
import com.rennefen.map.api.i.IMapInitializer
import com.rennefen.map.api.i.IPoiSearcher
import com.rennefen.map.baidu.BaiduMapEngine
import com.rennefen.map.baidu.BaiduMapInitializer
import com.rennefen.map.baidu.BaiduPoiSearcher

object MapManager {
    private var mapType: MapType = MapType.BAIDU // 默认使用百度地图
    private val initializers: MutableMap<MapType, IMapInitializer> = mutableMapOf()

    private var locationProvider: ILocationProvider? = null
    private var poiSearcher: IPoiSearcher? = null
    fun getMapType(): MapType {
        return mapType
    }

    //创建地图引擎
    fun createEngine(context: Context): IMapEngine {
        // Always builds a Baidu engine, whatever mapType holds.
        return BaiduMapEngine(context)
    }

    //初始化
    fun initMap(
        app: Application, type: MapType
    ): MapManager {
        val mapKey = UserSession.getInstance().getBaiduMapKey()
        val initializer = initializers[type]
        Logger.log("map init:$type $mapKey", "MAP INIT")
        if (initializer == null) {
            val initializer = BaiduMapInitializer()
            // A null key throws here before the type is cached, so a later call tries again.
            initializer.init(app, mapKey!!)
            initializers[type] = initializer
            LocationManager2.initProvider(app, type)
        } else {
            Logger.log("百度地图已经初始化", "MAP INIT")
        }
        return this
    }

    //搜索
    fun getPoiSearcher(): IPoiSearcher {
        if (poiSearcher == null) {
            // Only BAIDU yields a searcher. For GOOGLE or YANDEX the field stays null, and every
            // call then throws IllegalStateException.
            poiSearcher = when (mapType) {
                MapType.BAIDU -> BaiduPoiSearcher()
                MapType.GOOGLE -> null
                MapType.YANDEX -> null
            }
        }
        return poiSearcher ?: throw IllegalStateException("MapManager not initialized")
    }

    fun setMapType(type: MapType) {
        // Setting the same type keeps the existing searcher; a different type destroys it first.
        if (mapType != type) {
            poiSearcher?.destroy()
            poiSearcher = null
        }
        mapType = type
    }


}
