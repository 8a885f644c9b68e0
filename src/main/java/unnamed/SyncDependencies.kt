package unnamed

import java.time.Instant
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * What the status view model (MelviTixSyncManager) reads and acts on. ReadRefusedFormatter (kind 2)
 * builds it from the app container.
 */
class SyncDependencies(
    /** The status action running in this process, if any. */
    val db: StatusActions,
    /** The app-wide scope status actions run on, so they outlive the screen. */
    val actionScope: CoroutineScope,
    val scheduler: Scheduler,
    /** The stored collector connection. */
    val connectionStore: SyncRepository,
    val connectionApi: CollectorApiClient,
    val localData: LocalData,
    /** The sync run history ("runs" table). */
    val runStore: RunStore,
    /** Why the collector ended the last connection, when it told us (the stored revocation). */
    val pairingRequest: Provider<RevocationKind?>,
    val healthConnect: HealthConnectGateway,
    /** The stored update check result: a newer build required or available, or null. */
    val connectivity: Provider<UpdateStatus?>,
    /** Whether this app may post notifications. */
    val notificationsEnabled: () -> Boolean,
    val clock: Clock,
) {
    /** Schedules one sync run for the given trigger. */
    fun interface Scheduler {
        fun scheduleSync(trigger: SyncTrigger)
    }

    fun interface Clock {
        fun now(): Instant
    }

    /** This device's data for the connection: the credential, the outbox and run history, sync work. */
    class LocalData(
        /** The credential store the data belongs to. */
        val store: SyncRepository,
        private val clear: () -> Unit,
    ) {
        /** Deletes the stored credential and all local sync data, and cancels sync work. */
        fun clearAll() = clear()
    }
}
