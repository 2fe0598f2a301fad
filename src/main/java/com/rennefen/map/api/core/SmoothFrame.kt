/*
 * Holds one animation frame: position, heading and segment progress fraction.
 */
package com.rennefen.map.api.core

import com.rennefen.map.api.bean.LatLon

data class SmoothFrame(
    val point: LatLon,
    val bearing: Float,
    val fraction: Float
)
