/*
 * One track sample: a coordinate, GPS time and speed as text, and an integer direction.
 */
package com.rennefen.map.api.bean

data class TrackPoint(
    val point: LatLon,
    val gpsTime: String,
    val direct: Int,
    val speed: String
)
