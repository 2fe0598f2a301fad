/*
 * Keeps the cached car state and the home-screen widget in step, and schedules background
 * refreshes. Each state update first writes to VehicleCache and then calls updateWidget.
 * updateWidget redraws every CarWidgetProvider instance on the home screen. Two fields shared by
 * all callers throttle these redraws. A redraw less than one second after the previous one is
 * skipped, unless a state change has set needUpdate. bindWidgetService hands the service to
 * VehicleRepository and then redraws.
 */
package com.rennefen.zl.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.rennefen.zl.widget.api.ICarWidgetService
import com.rennefen.zl.widget.cache.VehicleCache
import com.rennefen.zl.widget.model.CarWidgetState
import com.rennefen.zl.widget.repository.VehicleRepository
import com.rennefen.zl.widget.widget.CarWidgetProvider
import com.rennefen.zl.widget.worker.WidgetUpdateWorker
import java.util.concurrent.TimeUnit

object AppWidgetUtil {
    /**
     * Set when the cached state really changes, so the next updateWidget call redraws despite the
     * throttle. It is cleared after each redraw.
     */
    private var needUpdate = false
    /**
     * Time of the last redraw in milliseconds. It starts at 0, so the first call always redraws.
     */
    private var lastUpdateTime = 0L
    fun bindWidgetService(ctx: Context, service: ICarWidgetService) {
        VehicleRepository.service = service
        updateWidget(ctx, false)
    }

    fun updateBleConnState(ctx: Context, connected: Boolean) {
        val state = VehicleCache.get(ctx)
        // Only a real change marks needUpdate and saves. The redraw below is attempted either way.
        if (state.bleConn != connected) {
            needUpdate = true
            state.bleConn = connected
            VehicleCache.save(ctx, state)
        }
        updateWidget(ctx, false)
    }

    /**
     * 在设置了车辆后更新一次界面，并清空电量
     */
    fun updatePlateNo(ctx: Context, plateNo: String) {
        val state = VehicleCache.get(ctx)
        if (state.plateNo != plateNo) {
            state.plateNo = plateNo
            // -1 is also the value VehicleCache.get returns when no battery level is stored.
            state.battery = -1 // 清空电量
            VehicleCache.save(ctx, state)
            // needUpdate is not set on this path, so this redraw is still subject to the
            // one-second throttle.
            updateWidget(ctx, false)
        }
    }

    fun setWidgetUpdateWorker(ctx: Context) {
        // Runs WidgetUpdateWorker every 120 minutes, and only while a network connection is
        // available.
        val request = PeriodicWorkRequestBuilder<WidgetUpdateWorker>(
            120, TimeUnit.MINUTES
        ).setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        ).build()

        // Because of KEEP, calling this again leaves an existing schedule with this name in place.
        // cancelWorker uses the same name.
        WorkManager.getInstance(ctx.applicationContext).enqueueUniquePeriodicWork(
            "widget_update_worker",
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }

    /**
     * 手动调用以测试后台更新
     */
    fun testWorkerOnce(ctx: Context) {
        val request = OneTimeWorkRequestBuilder<WidgetUpdateWorker>().build()
        WorkManager.getInstance(ctx).enqueue(request)
    }


    fun cancelWorker(ctx: Context) {
        WorkManager.getInstance(ctx).cancelUniqueWork("widget_update_worker")
    }

    /**
     * 更新车状态到缓存，并更新小组件
     */
    fun updateState(ctx: Context, state: CarWidgetState) {
        val oldState = VehicleCache.get(ctx)
        // lastUpdate and bleConn are not compared, so a change to them alone does not force a
        // redraw. The state is saved either way.
        if (
            oldState.locked != state.locked ||
            oldState.battery != state.battery ||
            oldState.voltage != state.voltage ||
            oldState.plateNo != state.plateNo ||
            oldState.carImg != state.carImg
        ) {
            needUpdate = true
        }
        VehicleCache.save(ctx, state)
        updateWidget(ctx, true)
    }


    fun updateWidget(ctx: Context, byNetWork: Boolean) {
        // Example: a call 400 ms after the last redraw with needUpdate false returns here. At 1000
        // ms or later, or with needUpdate true, the widgets are redrawn. byNetWork is not read.
        if (System.currentTimeMillis() - lastUpdateTime < 1000 && !needUpdate) return

        val manager = AppWidgetManager.getInstance(ctx)
        if (manager != null) {
            // This array lists every placed widget of this provider.
            val ids = manager.getAppWidgetIds(ComponentName(ctx, CarWidgetProvider::class.java))
            CarWidgetProvider.update(ctx, manager, ids!!)
        }
        lastUpdateTime = System.currentTimeMillis()
        needUpdate = false
    }
}
