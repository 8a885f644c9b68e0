package unnamed

import android.util.Log
import java.util.concurrent.CancellationException

// Reads the sync availability and schedules the sync worker for it,
// unless the gate reports syncing as disabled.
class MelviTixScheduler(
    val gate: SyncRepository,
    val repository: OutboxDatabase,
    val dispatcher: HealthConnectGateway,
    val scheduler: AppStartupInitializer,
) {
    /**
     * Reads the availability and schedules the sync worker for it unless
     * the gate reports [SyncMode.DISABLED]. A failure to read the
     * availability is logged and the pass is skipped; cancellation
     * propagates.
     */
    suspend fun scheduleSync() {
        // A failure to read availability is logged and the pass ends without scheduling;
        // cancellation is rethrown first so it never counts as such a failure.
        val availability = try {
            HealthPermissionHelper.KIND_0.getAvailabilityState(dispatcher)
        } catch (cancellation: CancellationException) {
            // Propagate
            throw cancellation
        } catch (fault: Exception) {
            // Only the exception's class name is logged, not its message.
            Log.w("MelviTixSync", "Scheduling gate unreadable (${fault.javaClass.simpleName})")
            return
        }
        val permitted: Boolean
        // The mode check and the scheduling happen under one lock, so other holders of that lock
        // never see one without the other.
        synchronized(SyncRepository.monitor) {
            permitted = gate.syncMode() != SyncMode.DISABLED
            if (permitted) HealthPermissionHelper.scheduleHealthSync(availability, scheduler)
        }
        // Logging stays outside the lock to keep the locked section short.
        if (permitted) Log.i("MelviTixSync", "Scheduling: ${availability.description}")
    }
}
