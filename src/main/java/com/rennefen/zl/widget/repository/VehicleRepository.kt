/*
 * Reads vehicle state from the cache and relays widget commands to the service held here.
 */
package com.rennefen.zl.widget.repository

import android.content.Context

import com.rennefen.zl.widget.api.ICarWidgetService
import com.rennefen.zl.widget.cache.VehicleCache
import com.rennefen.zl.widget.model.CarWidgetState

object VehicleRepository {
    /**
     * Must be assigned before any command or openAppIntent call, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var service: ICarWidgetService

    fun getState(context: Context): CarWidgetState {
        // Reads only VehicleCache; the service is never queried here.
        return VehicleCache.get(context)
    }

    fun refresh(context: Context) {
        service.refresh()
    }

    fun lock(context: Context) {
        service.lock()
    }

    fun unlock(context: Context) {
        service.unlock()
    }

    fun horn(context: Context) {
        service.horn()
    }

}
