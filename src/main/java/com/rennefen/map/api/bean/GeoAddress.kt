/*
 * Holds an address split into country, province, city and district, each nullable.
 */
package com.rennefen.map.api.bean

data class GeoAddress(
    val country: String?,
    val province: String?,
    val city: String?,
    val district: String?,
    val address: String?
)
