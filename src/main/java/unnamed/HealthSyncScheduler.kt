package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.melvitix.collector.SyncWorker
import java.time.Duration

/** Builds and queues the one-shot sync work ("health-sync-now"). */
object HealthSyncScheduler {

    private const val NAME = "health-sync-now"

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
     * Queues one manual sync that starts after [delay]. A one-shot sync that is already waiting is
     * kept (repeated requests inside the rate-limit window add no run); while one is running and
     * none waits, the new one is queued after it, so a deferred request is not lost.
     */
    fun scheduleAfter(context: Context, delay: Duration) {
        val workManager = WorkManager.getInstance(context)
        val request = buildSyncRequest(SyncTrigger.MANUAL, delay)
        val current = workManager.getWorkInfosForUniqueWork(NAME)
        current.addListener({
            val infos = try {
                current.get()
            } catch (e: Exception) {
                emptyList<WorkInfo>()
            }
            val waiting = infos.any { it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.BLOCKED }
            val running = infos.any { it.state == WorkInfo.State.RUNNING }
            val policy = if (running && !waiting) ExistingWorkPolicy.APPEND_OR_REPLACE else ExistingWorkPolicy.KEEP
            workManager.enqueueUniqueWork(NAME, policy, request)
        }, { it.run() })
    }
}
