/*
 * Runs keyword searches for places with Baidu's PoiSearch, either within a city or around a point,
 * and passes the results to a callback. A single PoiSearch instance is shared by every search.
 * Each search attaches a fresh listener that wraps its own callback before it sends the query.
 * Nearby searches take GPS coordinates and convert them to Baidu coordinates before querying. The
 * listener converts every returned place back to GPS, so callers only deal with GPS. destroy
 * releases the shared instance.
 */
package com.rennefen.map.baidu

import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener
import com.baidu.mapapi.search.poi.PoiCitySearchOption
import com.baidu.mapapi.search.poi.PoiDetailResult
import com.baidu.mapapi.search.poi.PoiDetailSearchResult
import com.baidu.mapapi.search.poi.PoiIndoorResult
import com.baidu.mapapi.search.poi.PoiNearbySearchOption
import com.baidu.mapapi.search.poi.PoiResult
import com.baidu.mapapi.search.poi.PoiSearch
import com.rennefen.map.api.bean.LatLon
import com.rennefen.map.api.bean.MapPoi
import com.rennefen.map.api.bean.MapType
import com.rennefen.map.api.core.CoordinateConverter
import com.rennefen.map.api.core.MapLog
import com.rennefen.map.api.i.IPoiSearcher

class BaiduPoiSearcher : IPoiSearcher {

    /**
     * Created together with the searcher and reused by every search until destroy is called.
     */
    private val poiSearch = PoiSearch.newInstance()

    override fun searchInCity(city: String, keyword: String, callback: (List<MapPoi>) -> Unit) {
        // The listener is replaced before the query is sent, so the result of this search is
        // delivered to this call's callback.
        poiSearch.setOnGetPoiSearchResultListener(resultListener(callback))
        poiSearch.searchInCity(
            PoiCitySearchOption().city(city).keyword(keyword)
        )
    }

    override fun searchNearby(
        lat: Double,
        lng: Double,
        keyword: String,
        radius: Int,
        pageCapacity: Int,
        callback: (List<MapPoi>) -> Unit
    ) {
        // The caller passes GPS coordinates, but the Baidu query needs Baidu coordinates.
        val baiduLatLng = CoordinateConverter.gpsToMap(LatLon(lat, lng), MapType.BAIDU)
        poiSearch.setOnGetPoiSearchResultListener(resultListener(callback))
        val option = PoiNearbySearchOption()
            .location(LatLng(baiduLatLng.lat, baiduLatLng.lng))
            .keyword(keyword)
            .pageCapacity(pageCapacity)
            .radius(radius)
        poiSearch.searchNearby(option)
    }

    override fun destroy() {
        poiSearch.destroy()
    }

    /** The listener that hands a search's places, in GPS coordinates, to its callback. */
    private fun resultListener(callback: (List<MapPoi>) -> Unit): OnGetPoiSearchResultListener =
        object : OnGetPoiSearchResultListener {
            override fun onGetPoiResult(result: PoiResult?) {
                // If the result is null or has no places, the callback still runs, with an empty
                // list.
                val res = mutableListOf<MapPoi>()
                result?.allPoi?.forEach {
                    // Converting back to GPS gives callers places in the same coordinate system as
                    // the points they passed to searchNearby.
                    val latLon = CoordinateConverter.mapToGps(LatLon(it.location.latitude, it.location.longitude), MapType.BAIDU)
                    res.add(MapPoi(it.uid, it.name, latLon.lat, latLon.lng, it.address))
                }
                callback.invoke(res)
            }

            override fun onGetPoiDetailResult(result: PoiDetailSearchResult?) {
            }

            // Detail results are only logged and never reach a callback.
            override fun onGetPoiDetailResult(result: PoiDetailResult?) {
                MapLog.d("onGetPoiDetailResult:$result")
            }

            override fun onGetPoiIndoorResult(result: PoiIndoorResult?) {

            }
        }
}
