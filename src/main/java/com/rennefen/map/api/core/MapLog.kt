/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package com.rennefen.map.api.core

import android.util.Log

object MapLog {
    fun d(msg:String) {
        Log.d("ZL_MAP",msg)
    }
}
