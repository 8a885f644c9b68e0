package unnamed

import android.content.Context
import java.time.Clock
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope

/**
 * What the status view model (MelviTixSyncManager) reads and acts on. [from] builds it from the app
 * container; ReadRefusedFormatter (kind 2) does so when the view model is created.
 */
class SyncDependencies(
    /** The status action running in this process, if any. */
    val db: StatusActions,
    /** The app-wide scope status actions run on, so they outlive the screen. */
    val actionScope: CoroutineScope,
    /** Schedules the one-time sync a manual request asks for. */
    val scheduler: AppStartupInitializer,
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
    /** This device's data for the connection: the credential, the outbox and run history, sync work. */
    class LocalData(
        /** The credential store the data belongs to. */
        val store: SyncRepository,
        private val clear: () -> Unit,
    ) {
        /** Deletes the stored credential and all local sync data, and cancels sync work. */
        fun clearAll() = clear()
    }

    companion object {
        /** The dependencies for the app container of [context]. */
        fun from(context: Context): SyncDependencies {
            val holder = HealthPermissionHelper.getInstance(context)
            val repository = holder.repository
            return SyncDependencies(
                db = StatusActions,
                actionScope = holder.scope,
                scheduler = holder.startup,
                connectionStore = repository,
                connectionApi = holder.collectorClient.value,
                localData =
                    LocalData(repository) {
                        repository.clearAll()
                        holder.startup.cancelHealthSyncByTag()
                    },
                runStore = holder.runStore.value,
                pairingRequest = Provider { holder.revocation()?.kind },
                healthConnect = holder.healthClient.value,
                connectivity = Provider { holder.updateStatus() },
                notificationsEnabled = { SwitchTask(holder.context, 13.toByte()).invoke() as Boolean },
                clock = holder.clock,
            )
        }
    }
}
