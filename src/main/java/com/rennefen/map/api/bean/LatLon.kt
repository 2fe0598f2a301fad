/*
 * Holds one required coordinate as latitude and longitude doubles.
 */
package com.rennefen.map.api.bean

data class LatLon(
    val lat: Double,
    val lng: Double
)
