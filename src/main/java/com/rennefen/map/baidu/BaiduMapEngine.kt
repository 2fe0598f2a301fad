/*
 * Adapts the Baidu map SDK to the IMapEngine interface, so callers work in GPS coordinates while
 * the map draws in Baidu's own frame. Positions going to the map pass through convert, and
 * positions reported back pass through bd09ToGps, both via CoordinateConverter. getMapView creates
 * the MapView and BaiduMap that the other methods use, so it must run first; the lifecycle calls
 * forward to that view. Markers are kept by caller id, and the track, fence and temporary LBS
 * overlays each sit in a field so that a redraw removes the previous one first.
 */
package com.rennefen.map.baidu

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.BitmapDescriptor
import com.baidu.mapapi.map.BitmapDescriptorFactory
import com.baidu.mapapi.map.CircleOptions
import com.baidu.mapapi.map.MapStatus
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.Marker
import com.baidu.mapapi.map.MarkerOptions
import com.baidu.mapapi.map.Overlay
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.Stroke
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.model.LatLngBounds
import com.rennefen.map.api.bean.LatLon
import com.rennefen.map.api.bean.MapType
import com.rennefen.map.api.core.CoordinateConverter
import com.rennefen.map.api.i.IGeoCoder
import com.rennefen.map.api.i.IMapEngine
import com.rennefen.map.api.i.IMapMoveListener
import com.rennefen.map.api.i.OnMapLongClickListener

class BaiduMapEngine(private val context: Context) : IMapEngine {
    /**
     * Set only by getMapView; reading either before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mapView: MapView
    private lateinit var baiduMap: BaiduMap
    /**
     * Markers by caller-supplied id; each id maps to at most one marker, which addOrUpdateMarker
     * reuses and removeMarker takes off the map.
     */
    private val markers = mutableMapOf<String, Marker>()
    private val geoCoder: IGeoCoder = BaiduGeoCoder()
    override fun getGeoCoder(): IGeoCoder = geoCoder
    /**
     * Current track overlay; drawTrack replaces it and clearTrack drops it.
     */
    private var polyline: Overlay? = null
    private var fence: Overlay? = null
    private var mLineLbs: Overlay? = null
    private var mMarkerLbs: Marker? = null
    private var mLbsCircle: Overlay? = null
    /**
     * True while the LBS overlays are shown; drawLbsView ignores calls until the delayed cleanup
     * resets it.
     */
    private var inShowLbs = false
    override fun onCreate() {
    }

    override fun getMapView(context: Context): View {
        mapView = MapView(context)
        baiduMap = mapView.map
        return mapView
    }

    override fun onResume() = mapView.onResume()
    override fun onPause() = mapView.onPause()
    override fun onDestroy() = mapView.onDestroy()

    override fun moveCamera(target: LatLon, zoom: Float) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(convert(target), zoom))
    }

    override fun moveCamera(center: LatLon) {
        // Keeps the current zoom level and only recentres.
        moveCamera(center, baiduMap.mapStatus.zoom)
    }

    /**
     * Turns a Baidu-frame position from the SDK back into GPS for listeners.
     */
    private fun bd09ToGps(lon: LatLon): LatLon {
        return CoordinateConverter.mapToGps(lon, MapType.BAIDU)
    }

    override fun zoom(z: Boolean) {
        baiduMap.setMapStatus(if (z) MapStatusUpdateFactory.zoomIn() else MapStatusUpdateFactory.zoomOut())
    }

    override fun setZoom(z: Float) {
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(MapStatus.Builder().zoom(z).build()))
    }

    /**
     * Converts a GPS position into Baidu's frame and wraps it in the SDK's LatLng; positions sent
     * to the map go through here.
     */
    private fun convert(lon: LatLon): LatLng {
        val gps = CoordinateConverter.gpsToMap(lon, MapType.BAIDU)
        return LatLng(gps.lat, gps.lng)
    }

    override fun addOrUpdateMarker(
        id: String,
        latLng: LatLon,
        iconRes: Int,
        rotate: Float,
        anchorX: Float,
        anchorY: Float
    ) {
        val m = markers[id]
        val pos = convert(latLng)
        val icon: BitmapDescriptor = BitmapDescriptorFactory.fromResource(iconRes)
        if (m == null) {
            val o = baiduMap.addOverlay(
                MarkerOptions().position(pos).icon(icon).rotate(rotate).anchor(anchorX, anchorY)
            )
            // Only a Marker result is recorded, so if addOverlay returns anything else the id
            // stays absent and the next call adds again.
            if (o is Marker) markers[id] = o
        } else {
            // An existing marker is updated in place rather than added again.
            m.position = pos
            m.icon = icon
            m.rotate = rotate
            m.setAnchor(anchorX, anchorY)
        }
    }

    /**
     * Unknown ids are ignored; icon and anchor keep their last values.
     */
    override fun updateMarker(id: String, latLng: LatLon, rotate: Float) {
        markers[id]?.let {
            it.position = convert(latLng)
            it.rotate = rotate
        }
    }

    override fun removeMarker(id: String) {
        // Dropping the entry and removing the overlay together keeps the table and the map in
        // step; a missing id does nothing.
        markers.remove(id)?.remove()
    }

    override fun hasMarker(id: String): Boolean {
        return markers[id] != null
    }

    override fun drawTrack(points: List<LatLon>, color: Int, width: Float, assetName: String) {
        // Only one track is shown; the previous one goes before the new line is added.
        polyline?.remove()
        val bd = BitmapDescriptorFactory.fromAsset("wl_allow.png")
        polyline = baiduMap.addOverlay(
            PolylineOptions()
                .points(points.map { convert(it) })
                .keepScale(false)
                .dottedLine(true)
                .customTexture(bd)
                .color(color)
                .width(width.toInt())
        )
    }

    override fun clearTrack() {
        polyline?.remove()
        polyline = null
    }

    override fun setOnMapTouchListener(listener: View.OnTouchListener) {
        // Adapts the SDK callback to View.OnTouchListener, passing the map view as the touched
        // view.
        baiduMap.setOnMapTouchListener { listener.onTouch(mapView, it) }
    }

    override fun setOnLongClickListener(listener: OnMapLongClickListener) {
        baiduMap.setOnMapLongClickListener {
            val lonLat = bd09ToGps(LatLon(it.latitude, it.longitude))
            listener.onLongClick(lonLat)
        }
    }

    override fun removeFence() {
        fence?.remove(); fence = null
    }

    override fun setLevelAndCenter(list: List<LatLon>) {
        val latLngs = list.map { convert(it) }
        // Grows a bounds box until it covers every converted point.
        val latBuilder = LatLngBounds.Builder()
        for (
        item in latLngs
        ) latBuilder.include(item)
        val u = MapStatusUpdateFactory.newLatLngBounds(latBuilder.build(), 200, 200)
        baiduMap.setMapStatus(u)
        // Zooms two levels in from the fitted level, so a fit at 12 ends at 14.
        setZoom(baiduMap.mapStatus.zoom + 2)
    }

    override fun isOutOfMap(p: LatLon): Boolean {
        val mapSize = baiduMap.mapStatus.targetScreen
        val point = baiduMap.projection.toScreenLocation(convert(p))
        // A point is off the map if its screen position is negative or beyond twice the target
        // screen point, which is the view size when the target sits at the view centre; a target
        // at (540, 960) gives limits 1080 by 1920.
        return point.x < 0 || point.x > mapSize.x * 2 || point.y < 0 || point.y > mapSize.y * 2
    }

    override fun setMapMoveListener(listener: IMapMoveListener) {
        baiduMap.setOnMapStatusChangeListener(object : BaiduMap.OnMapStatusChangeListener {
            override fun onMapStatusChangeStart(status: MapStatus?) {
                listener.onMoveStart()
            }

            // Both start overloads report the same event, with or without the reason code.
            override fun onMapStatusChangeStart(status: MapStatus?, reason: Int) {
                listener.onMoveStart()
            }

            override fun onMapStatusChange(status: MapStatus?) {
                listener.onMoving()
            }

            override fun onMapStatusChangeFinish(status: MapStatus?) {
                // Only the finish callback passes a position, converted back to GPS with the final
                // zoom; a null status sends nothing.
                status?.let { listener.onMoveEnd(bd09ToGps(LatLon(it.target.latitude, it.target.longitude)), it.zoom) }
            }
        })
    }

    override fun drawLbsView(
        lbsCenter: LatLon,
        carCenter: LatLon,
        radius: Int,
        iconRes: Int
    ) {
        // Calls made while the overlays are shown are ignored rather than redrawn.
        if (!inShowLbs) {
            inShowLbs = true
            mLineLbs?.remove()
            mMarkerLbs?.remove()
            mLbsCircle?.remove()
            val llLbs = convert(lbsCenter)
            val llCar = convert(carCenter)
            // The red line joins the LBS position to the car, while the marker and circle centre
            // on the LBS position.
            val latLngs = arrayListOf(llLbs, llCar)
            mLineLbs = baiduMap.addOverlay(
                PolylineOptions().points(latLngs).color(Color.RED).width(2)
            )
            mMarkerLbs = baiduMap.addOverlay(
                MarkerOptions().position(llLbs)
                    .perspective(true)
                    .icon(BitmapDescriptorFactory.fromResource(iconRes))
                    .anchor(0.5F, 0.5F)
            ) as Marker
            mLbsCircle = baiduMap.addOverlay(
                CircleOptions()
                    .center(llLbs)
                    .radius(radius)
                    .stroke(Stroke(Color.parseColor("#AAFF0000"), Color.parseColor("#20FF0000")))
                    .fillColor(Color.parseColor("#20FF0000"))
            )
            // Remove the LBS overlays again after ten seconds
            val mHandler = Handler(Looper.getMainLooper())
            // Resetting the flag here is what lets drawLbsView draw again, and nulling the fields
            // keeps a later call from removing these overlays a second time.
            mHandler.postDelayed({
                inShowLbs = false
                mLineLbs?.remove()
                mMarkerLbs?.remove()
                mLbsCircle?.remove()
                mLineLbs = null
                mMarkerLbs = null
                mLbsCircle = null
            }, 10 * 1000)
        }
    }

    override fun showCircleFence(
        center: LatLon,
        radiusMeters: Float,
        fillColor: Int,
        strokeColor: Int,
        strokeWidth: Float
    ) {
        // Replaces any earlier fence; toInt truncates radius and width, so 2.7 becomes 2.
        fence?.remove()
        fence = baiduMap.addOverlay(
            CircleOptions()
                .center(convert(center))
                .radius(radiusMeters.toInt())
                .fillColor(fillColor)
                .stroke(Stroke(strokeWidth.toInt(), strokeColor))
        )
    }
}
