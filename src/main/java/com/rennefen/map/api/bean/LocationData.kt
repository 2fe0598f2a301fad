/*
 * Pairs a coordinate with optional accuracy, speed and bearing, and a text time.
 */
package com.rennefen.map.api.bean

data class LocationData(
    val point: LatLon,
    val accuracy: Float?,
    val speed: Float?,
    val bearing: Float?,
    val time: String
)
