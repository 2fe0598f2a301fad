/*
 * Refreshes vehicle data in the background: any exception from the repository refresh makes
 * WorkManager retry the work later, and otherwise the work succeeds.
 */
package com.rennefen.zl.widget.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.rennefen.zl.widget.repository.VehicleRepository

class WidgetUpdateWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        try {
          VehicleRepository.service.refreshCarData()
        } catch (e: Exception) {
            return Result.retry()
        }
        return try {
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
