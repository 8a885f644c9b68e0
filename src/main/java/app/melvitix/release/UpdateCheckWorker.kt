package app.melvitix.release

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.time.Duration
import unnamed.HealthPermissionHelper

class UpdateCheckWorker(
    context: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(context, workerParams) {

    override suspend fun doWork(): Result {
        val helper = HealthPermissionHelper.getInstance(applicationContext)
        // The check's result is not used; the run reports success unless runUpdateCheck throws.
        helper.updateChecker.runUpdateCheck()
        return Result.success()
    }

    companion object {
        val INTERVAL: Duration = Duration.ofHours(4)
    }
}
