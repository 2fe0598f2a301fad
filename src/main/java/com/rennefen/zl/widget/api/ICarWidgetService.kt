/*
 * Defines what the widget needs from the host app: a data refresh, an intent to open the app, and
 * lock, unlock, horn and refresh commands. executeAction ignores any unknown action string.
 */
package com.rennefen.zl.widget.api

import android.content.Intent

interface ICarWidgetService {
    suspend fun refreshCarData()
    fun openAppIntent(action: String): Intent
    fun executeAction(action: String) {
        when (action) {
            "LOCK" -> lock()
            "UNLOCK" -> unlock()
            "HORN" -> horn()
            "REFRESH" -> refresh()
        }
    }

    // 锁车
    fun lock()

    // 解锁
    fun unlock()

    // 鸣笛
    fun horn()

    // 刷新
    fun refresh()

}
