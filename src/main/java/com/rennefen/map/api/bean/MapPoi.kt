/*
 * Describes a named place with its coordinate, optional id and address, and distance defaulting to
 * 0.
 */
package com.rennefen.map.api.bean

data class MapPoi(
    val id: String?,
    val name: String,
    val lat: Double,
    val lng: Double,
    val address: String?,
    val distance: Int = 0,
)
