package app.melvitix.collector

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.time.Clock
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import unnamed.MelviTixSyncer
import unnamed.HealthPermissionHelper
import unnamed.SyncOutcome
import unnamed.SyncTrigger

/**
 * Runs one sync through [syncEngine] for the trigger named in the input data, or a periodic one
 * when none is given. A retry outcome asks WorkManager to retry; from the fifth attempt on the run
 * ends as a success instead.
 */
class SyncWorker(
    context: Context,
    workerParams: WorkerParameters,
    val syncEngine: MelviTixSyncer,
) : CoroutineWorker(context, workerParams) {

    /** Used by WorkManager; constructs the engine from the app's shared singletons. */
    constructor(context: Context, workerParams: WorkerParameters) : this(
        context,
        workerParams,
        HealthPermissionHelper.getInstance(context).let { helper ->
            MelviTixSyncer(
                repository = helper.repository,
                store = helper.syncStore.value,
                account = helper.runStore.value,
                notifier = helper.revocationStore.value,
                healthClient = helper.healthClient.value,
                workManager = helper.workManager,
                clockProvider = { Clock.systemDefaultZone() },
                job = helper.scope,
                dispatcher = helper.syncMutex,
                context = Dispatchers.IO,
                apiClient = helper.collectorClient.value,
            )
        },
    )

    override suspend fun doWork(): Result {
        // When fromTag yields null, the run is treated as a periodic sync.
        val trigger = SyncTrigger.fromTag(inputData.getString("trigger")) ?: SyncTrigger.PERIODIC

        // The sync runs on the IO dispatcher, off the worker's default dispatcher.
        val outcome = withContext(Dispatchers.IO) { syncEngine.sync(trigger) }
        return when {
            outcome != SyncOutcome.RETRY -> Result.success()
            // runAttemptCount starts at 0, so +1 is the attempt number: attempts 1 to 4 ask for a
            // retry, and attempt 5 (runAttemptCount 4) stops.
            runAttemptCount + 1 >= 5 -> {
                // Give up for now; the outbox is kept for the next run.
                Log.w(
                    "MelviTixSync",
                    "Sync (${trigger.label}) gave up after ${runAttemptCount + 1} attempts; " +
                        "the outbox waits for the next run",
                )
                // Reported as success so that WorkManager stops retrying this run.
                Result.success()
            }
            else -> Result.retry()
        }
    }
}
