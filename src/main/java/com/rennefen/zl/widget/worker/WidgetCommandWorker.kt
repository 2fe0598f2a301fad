/*
 * Runs a vehicle action requested by the widget and then queues a data refresh. doWork posts the
 * work to the main thread and returns without waiting for it. The posted block calls the
 * repository, enqueues a one-time WidgetUpdateWorker and logs the state and attempt count of each
 * entry under the queried unique name.
 */
package com.rennefen.zl.widget.worker

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.rennefen.zl.widget.repository.VehicleRepository

class WidgetCommandWorker(ctx: Context, params: WorkerParameters) :
    Worker(ctx, params) {

    override fun doWork(): Result {
        try {
            // A missing action fails the work before anything is posted, while every other path,
            // including a caught exception, returns success.
            val action = inputData.getString("action") ?: return Result.failure()
            Handler(Looper.getMainLooper()).post {
                VehicleRepository.service.executeAction(action)
                // 指令发出后立即请求数据刷新
                val workRequest = OneTimeWorkRequest.Builder(WidgetUpdateWorker::class.java).build()

                WorkManager.getInstance(applicationContext).enqueue(workRequest)

                val statuses =
                    WorkManager.getInstance(applicationContext).getWorkInfosForUniqueWork("widget_update_worker").get()

                for (status in statuses) {
                    val state = status.state  // 状态：ENQUEUED, RUNNING, FAILED 等
                    val runAttemptCount = status.runAttemptCount  // 尝试次数
                    // 打印日志
                    Log.d("WorkerStatus", "状态=$state, 尝试次数=$runAttemptCount")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Result.success()
    }
}
