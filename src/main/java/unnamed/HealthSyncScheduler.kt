package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.melvitix.collector.SyncWorker
import java.time.Duration

/** Builds and queues the one-shot sync work ("health-sync-now"). */
object HealthSyncScheduler {

    /**
     * One SyncWorker run for [trigger] (input "trigger" = its label), after [delay], on a connected
     * network, tagged like all sync work so that a disconnect cancels it.
     */
    @JvmOverloads
    fun buildSyncRequest(trigger: SyncTrigger, delay: Duration = Duration.ZERO): OneTimeWorkRequest =
        OneTimeWorkRequest.Builder(SyncWorker::class.java)
            .setInputData(Data.Builder().putString("trigger", trigger.label).build())
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setInitialDelay(delay)
            .addTag("dl-health-sync")
            .build()

    /**
     * Queues one manual sync that starts after [delay]. A one-shot sync that is already queued or
     * running is kept, so repeated requests inside the rate-limit window add no run.
     */
    fun scheduleAfter(context: Context, delay: Duration) {
        WorkManager.getInstance(context)
            .enqueueUniqueWork("health-sync-now", ExistingWorkPolicy.KEEP, buildSyncRequest(SyncTrigger.MANUAL, delay))
    }
}
