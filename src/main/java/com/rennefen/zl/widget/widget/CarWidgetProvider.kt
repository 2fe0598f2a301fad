/*
 * Renders the car widget from cached vehicle state and turns its button taps into background work.
 * The update path reads VehicleCache and fills one RemoteViews with voltage, battery, plate,
 * refresh time and lock icons. It gives each button a broadcast PendingIntent back to this
 * provider and pushes the views at once. A tap arrives in onReceive, which hands its action name
 * to WidgetCommandWorker through WorkManager. When an image URL is cached, the car picture is
 * loaded afterwards on an IO coroutine. It is then applied as a partial update to the same
 * RemoteViews.
 */
package com.rennefen.zl.widget.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.rennefen.zl.widget.R
import com.rennefen.zl.widget.api.WidgetAction
import com.rennefen.zl.widget.cache.VehicleCache
import com.rennefen.zl.widget.repository.VehicleRepository
import com.rennefen.zl.widget.worker.WidgetCommandWorker

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 车辆小部件提供者类，继承自AppWidgetProvider，用于管理车辆小部件的创建、更新和交互操作
 *
 * 该类实现了以下功能：
 * 1. 处理小部件上的按钮点击事件（锁车、解锁、鸣笛、刷新等）
 * 2. 更新小部件的UI显示（车辆状态、电池电量、车牌号等）
 * 3. 异步加载车辆图片并更新小部件显示
 */
class CarWidgetProvider : AppWidgetProvider() {

    override fun onReceive(context: Context, intent: Intent?) {
        // The base class routes ACTION_APPWIDGET_UPDATE to onUpdate, so that case needs nothing
        // below.
        super.onReceive(context, intent)
        // 获取action
        val action: String = intent?.action ?: ""

        // 如果不是更新动作，则启动工作管理器处理具体操作
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE != action) {
            // Any other action is forwarded under the key "action", including an empty string when
            // the intent or its action is null.
            val inputData: Data = Data.Builder()
                .putString("action", action)
                .build()
            // Each broadcast enqueues a fresh one-time request with no unique name, so repeated
            // taps queue separate jobs.
            val workRequest: OneTimeWorkRequest =
                OneTimeWorkRequest.Builder(WidgetCommandWorker::class.java)
                    .setInputData(inputData)
                    .build()
            // 将workRequest加入队列，等待执行
            WorkManager.getInstance(context).enqueue(workRequest)
        }
    }

    override fun onUpdate(
        context: Context,
        manager: AppWidgetManager,
        ids: IntArray
    ) {
        // Redraws every given widget id from the cache alone.
        update(context, manager, ids)
    }

    companion object {

        /**
         * 获取指定动作的PendingIntent
         * @param context 上下文
         * @param action 动作类型
         * @return 返回PendingIntent广播
         */
        private fun getIntent(context: Context, action: WidgetAction): PendingIntent {
            // Explicitly targets this provider so the tap returns to onReceive.
            val intent = Intent(context, CarWidgetProvider::class.java)
            // The enum name becomes the action string, e.g. WidgetAction.LOCK yields "LOCK", which
            // onReceive passes to the worker.
            intent.action = action.name
            // The ordinal as request code gives each action its own PendingIntent.
            return PendingIntent.getBroadcast(
                context, action.ordinal, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        }

        /**
         * 获取打开应用的PendingIntent
         * @param context 上下文
         * @return 返回打开应用的PendingIntent
         */
        private fun getIntentOpenApp(context: Context): PendingIntent {
            // Requires VehicleRepository.service to be assigned; the fixed code 100001 stays apart
            // from the small ordinal codes, and FLAG_UPDATE_CURRENT replaces the stored intent's
            // extras on each update.
            return PendingIntent.getActivity(
                context, 100001, VehicleRepository.service.openAppIntent("OPEN_APP"),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        /**
         * 更新小部件显示内容
         * @param context 上下文
         * @param manager AppWidgetManager实例
         * @param ids 小部件ID数组
         */
        fun update(
            context: Context,
            manager: AppWidgetManager,
            ids: IntArray
        ) {
            // 获取当前车辆状态缓存
            val cache = VehicleCache.get(context)
            // 加载小部件布局
            val rMV = RemoteViews(
                context.packageName,
                R.layout.widget_car
            )

            // 设置电压显示文本
            val dy: String =
                if (cache.voltage.isNotEmpty()) cache.voltage + " V" else "-"
            // Example: voltage "12.6" shows "12.6 V"; an empty voltage shows "-".
            rMV.setTextViewText(
                R.id.tvDY,
                dy
            )

            // 设置电池电量显示文本
            rMV.setTextViewText(R.id.tvDL, cache.battery.toString() + "%")
            // 设置车牌号显示文本
            rMV.setTextViewText(
                R.id.tvPlateNo,
                cache.plateNo
            )
            // 设置最新刷新时间显示文本
            rMV.setTextViewText(
                R.id.tvRefresh,
                cache.lastUpdate
            )

            // 根据电池电量决定是否显示电池电量文本
            val visible =
                if (cache.battery != -1) View.VISIBLE else View.GONE
            // A battery of -1 hides the percentage view, so the "-1%" text set above is not shown.
            rMV.setViewVisibility(
                R.id.tvDL,
                visible
            )

            // 根据车辆锁定状态设置解锁按钮图标
            rMV.setImageViewResource(
                R.id.ivUnlock,
                if (cache.locked) R.drawable.widget_unlock_nor else R.drawable.widget_unlock_sel
            )
            // 根据车辆锁定状态设置锁车按钮图标
            rMV.setImageViewResource(
                R.id.ivLock,
                if (cache.locked) R.drawable.widget_lock_sel else R.drawable.widget_lock_nor
            )

            // 设置各个按钮的点击事件
            rMV.setOnClickPendingIntent(R.id.ivUnlock, getIntent(context, WidgetAction.UNLOCK))
            // Locked shows the lock icon selected and the unlock icon normal; unlocked shows the
            // reverse.
            rMV.setOnClickPendingIntent(R.id.ivLock, getIntent(context, WidgetAction.LOCK))
            rMV.setOnClickPendingIntent(R.id.ivHorn, getIntent(context, WidgetAction.HORN))
            rMV.setOnClickPendingIntent(R.id.tvRefresh, getIntent(context, WidgetAction.REFRESH))
            // The root opens the app, while the buttons above send their own broadcasts.
            rMV.setOnClickPendingIntent(R.id.rlRoot, getIntentOpenApp(context))

            // 如果有车辆图片URL，则异步加载并更新图片
            if (cache.carImg.isNotEmpty()) {
                // The job runs apart from the caller, so update pushes the views without the
                // picture first and returns before it loads.
                CoroutineScope(Dispatchers.IO).launch {
                    var bitmap: Bitmap?
                    try {
                        // onlyRetrieveFromCache(true) limits the load to Glide's caches, so an
                        // uncached URL fails instead of downloading; get() blocks this IO thread
                        // until done.
                        bitmap = Glide.with(context)
                            .asBitmap()
                            .load(cache.carImg)
                            .onlyRetrieveFromCache(true)
                            .submit(
                                Target.SIZE_ORIGINAL,
                                Target.SIZE_ORIGINAL
                            )
                            .get()
                    } catch (e: Exception) {
                        // Any failure, a cache miss included, falls back to the default picture.
                        e.printStackTrace()
                        bitmap = null
                    }
                    // Back on the main thread, the same rMV still holds texts, icons and click
                    // handlers, so the partial update changes only the picture.
                    withContext(Dispatchers.Main) {
                        // 如果成功获取图片，则设置图片，否则使用默认图片
                        if (bitmap != null) {
                            rMV.setImageViewBitmap(R.id.ivCar, bitmap)
                        } else {
                            rMV.setImageViewResource(R.id.ivCar, R.drawable.car51_def)
                        }
                        // 部分更新小部件
                        manager.partiallyUpdateAppWidget(ids, rMV)
                    }
                }
            }
            // 更新小部件
            manager.updateAppWidget(ids, rMV)
        }
    }
}
