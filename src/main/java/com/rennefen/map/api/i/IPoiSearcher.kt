/*
 * Declares POI keyword search, either around a coordinate within a radius or inside a named city,
 * delivering results through a callback, plus a destroy hook.
 */
package com.rennefen.map.api.i

import com.rennefen.map.api.bean.MapPoi

interface IPoiSearcher {
    /**
     * 检索，根据关键字检索周边
     */
    fun searchNearby(
        latitude: Double,
        longitude: Double,
        keyword: String,
        radius: Int = 1000,
        pageSize: Int = 500,
        callback: (List<MapPoi>) -> Unit
    )

    /**
     * 在城市中检索
     */
    fun searchInCity(
        city: String,
        keyword: String,
        callback: (List<MapPoi>) -> Unit
    )

    /**
     * 销毁的时候需要
     */
    fun destroy()
}
