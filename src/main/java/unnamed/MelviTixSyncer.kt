package unnamed

import android.util.Log
import java.time.Clock
import java.time.Duration
import java.util.concurrent.CancellationException
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import androidx.work.WorkManager
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

/**
 * Runs syncs one at a time.
 */
class MelviTixSyncer(
    val repository: SyncRepository,
    @JvmField
    val store: OutboxDatabase,
    @JvmField
    val account: RunStore,
    val notifier: RevocationStore,
    val healthClient: HealthConnectGateway,
    val workManager: WorkManager,
    val clockProvider: Provider<Clock>,
    val job: CoroutineScope,
    val dispatcher: Mutex,
    context: CoroutineContext,
    /** The collector client the runs upload through. */
    val apiClient: CollectorApiClient,
) {

    val settings: CoroutineContext =
        context
    val recorder = SyncRecorder(repository, store)
    val exporter = SyncExporter(repository, store, workManager, context)

    /**
     * Runs one sync while holding [dispatcher] and reports the outcome as a
     * [SyncOutcome]. A failure other than cancellation asks for a retry.
     */
    suspend fun sync(settings: SyncTrigger): SyncOutcome {
        // The mutex serialises syncs, so a second caller suspends until the running sync finishes.
        return dispatcher.withLock {
            try {
                HealthConnectSyncRunner(this, settings, clockProvider.get()).run()
            } catch (e: CancellationException) {
                // Cancellation is rethrown so that a cancelled sync is not reported as RETRY.
                throw e
            } catch (e: Exception) {
                // Only the exception class name is logged, not its message.
                Log.w(
                    "MelviTixSync",
                    "Sync (${settings.label}) failed before it started (${e.javaClass.simpleName})"
                )
                SyncOutcome.RETRY
            }
        }
    }

    companion object {
        @JvmField
        val MAX_AGE: Duration = Duration.ofDays(30)
    }
}
