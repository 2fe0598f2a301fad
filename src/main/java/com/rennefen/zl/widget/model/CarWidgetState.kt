/*
 * Immutable-shaped snapshot of vehicle status that the widget renders.
 */
package com.rennefen.zl.widget.model

data class CarWidgetState(

    var plateNo: String,
    val voltage: String,
    var battery: Int,
    val locked: Boolean,
    val lastUpdate: String,
    var bleConn: Boolean,
    var carImg: String,
)
