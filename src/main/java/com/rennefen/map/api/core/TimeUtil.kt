/*
 * Parses timestamp strings into epoch milliseconds using one shared default-locale formatter.
 */
package com.rennefen.map.api.core

import java.text.SimpleDateFormat
import java.util.Locale

object TimeUtil {

    private val sdf =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())

    fun parse(time: String): Long {
        return sdf.parse(time)?.time ?: 0L
    }
}
