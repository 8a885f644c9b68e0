package unnamed

import android.util.Log
import androidx.work.WorkInfo
import java.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The app-open credential check (the holder's startupSync, ServiceFactory 5): [settings] is the
 * credential store, [scheduler] queues the app-open sync, [backoff] clears a waiting retry first and
 * [verifyCredential] checks that the stored credential can still be used.
 */
class SyncCoordinator(
    environment: SyncEnvironment,
    @JvmField val store: OutboxDatabase,
    @JvmField val clock: Clock,
    @JvmField val revocationStore: RevocationStore,
) {
    @JvmField
    val settings: SyncRepository = environment.settings

    @JvmField
    val scheduler: AppStartupInitializer = environment.scheduler

    @JvmField
    val backoff: Backoff = Backoff(scheduler)

    /**
     * A stored credential that cannot be read any more can never authenticate: it is forgotten
     * together with its local data and the sync work, so the app shows the phone as not paired and
     * a new pairing can start. A readable credential is checked by the collector on the next sync.
     */
    suspend fun verifyCredential() {
        if (settings.readConnection() != StorageUnavailable) return
        Log.w("MelviTixShell", "Stored credential unreadable; the phone must be paired again")
        withContext(Dispatchers.IO) {
            synchronized(SyncRepository.monitor) {
                scheduler.cancelHealthSyncByTag()
                settings.clearAll()
            }
        }
    }

    /**
     * The retry backoff of the one-shot sync: a "health-sync-now" run waiting to retry after a
     * failed attempt would keep a new app-open sync out (its policy keeps queued work).
     */
    class Backoff(private val scheduler: AppStartupInitializer) {
        /** Drops a one-shot sync that waits in retry backoff, so the app-open sync runs now. */
        fun reset() {
            val workManager = androidx.work.WorkManager.getInstance(scheduler.context)
            val waiting = workManager.getWorkInfosForUniqueWork("health-sync-now").get()
                .any { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0 }
            if (waiting) workManager.cancelUniqueWork("health-sync-now")
        }
    }
}
