/*
 * Backs a status screen by holding a StatusUiState in a MutableStateFlow that is exposed read-only
 * and filled by computeSyncState, which gathers the stored connection, up to five newest run rows
 * for its account, Health Connect availability, network and notification state. requestSync
 * schedules a manual sync and refreshes after a delay, while startAction hands a disconnect or
 * reset to components.db on actionScope and marks it pending. Reads and actions run on the
 * injected coroutineContext; UI jobs are launched on scope. Both disconnect and reset re-read the
 * connection inside synchronized(SyncRepository.monitor) before clearing local data, so the check
 * and the clear happen under one lock.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.ViewModel
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * scope launches the screen's refresh jobs, while coroutineContext is the context that status
 * reads and the disconnect or reset actions switch to with withContext.
 */
class MelviTixSyncManager(
    val components: SyncDependencies,
    val scope: CoroutineScope,
    val coroutineContext: CoroutineContext,
) : ViewModel(scope) {
    /**
     * Holds the delayed refresh started by requestSync; each new request cancels it, so repeated
     * taps leave only the newest pending refresh.
     */
    var syncJob: Job? = null
    /**
     * Holds the refresh started by restartRefresh; the previous one is cancelled before a new one
     * is stored.
     */
    var refreshJob: Job? = null

    /**
     * Delay in milliseconds before requestSync re-reads the state; 2000 fits in a Short, whose
     * maximum is 32767.
     */
    val pollIntervalMs: Short = 2000
    /**
     * Limit in milliseconds for the disconnect call; 20000 also stays below the Short maximum of
     * 32767.
     */
    val timeoutMs: Short = 20000
    /**
     * Starts with data, pendingAction and lastResult all null.
     */
    val stateFlow = MutableStateFlow(StatusUiState(null, null, null))

    val stateReader = stateFlow.asStateFlow()

    /**
     * When no status action is running, every field of the state stays null until a refresh fills
     * syncState.
     */
    init {
        // Returns the action that is still running, or null when there is none, in which case the
        // state stays all null.
        val session = components.db.latest()
        if (session != null) {
            applyInitialState(session)
        }
    }

    fun applyInitialState(rec: RunningAction) {
        val rawState = rec.state
        // Clears lastResult together with setting pendingAction, so a result from an earlier
        // action is not shown beside the running one.
        stateFlow.update { state ->
            state.copy(pendingAction = rawState, lastResult = null)
        }
        scope.launch {
            refreshState()
        }
        // An action started from an earlier status screen is still running: wait for its result.
        scope.launch {
            restartRefresh(rec)
        }
    }

    /**
     * Cancelling before relaunching means at most one refresh started here is active at a time.
     */
    fun restartRefresh() {
        refreshJob?.cancel()
        refreshJob = scope.launch {
            refreshState()
        }
    }

    fun requestSync() {
        components.scheduler.runSync(SyncTrigger.MANUAL)
        // lastResult is set at once, before the delayed refresh replaces data.
        stateFlow.update { it.copy(lastResult = ActionResult.SYNC_REQUESTED) }
        syncJob?.cancel()
        syncJob = scope.launch {
            // The refresh runs 2000 ms after the sync was scheduled rather than immediately.
            delay(pollIntervalMs.toLong())
            refreshState()
        }
    }

    /**
     * Computes the data on coroutineContext and, on success, replaces only the data field, leaving
     * pendingAction and lastResult as they are.
     */
    suspend fun refreshState() {
        val newState: StatusData
        try {
            newState = withContext(this.coroutineContext) {
                computeSyncState()
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so a cancelled job ends instead of being logged as a failed
            // read.
            throw e
        } catch (e: Exception) {
            Log.w(
                "MelviTixStatus",
                "Status could not be read (${e::class.java.simpleName}); the previous state is kept",
            )
            // Returning here skips the update, so the screen keeps the data from the last
            // successful read.
            return
        }
        stateFlow.update { it.copy(data = newState) }
    }

    suspend fun disconnect(): ActionResult {
        // Only ConnectedState yields a connection; NoConnection or StorageUnavailable leaves it
        // null and ends with DISCONNECT_UNREADABLE.
        val connection = (components.connectionStore.readConnection() as? ConnectedState)?.connection
        if (connection == null) {
            return ActionResult.DISCONNECT_UNREADABLE
        }

        // attempt is null when the call has not finished within 20000 ms.
        val attempt = withTimeoutOrNull(timeoutMs.toLong()) {
            components.connectionApi.disconnect(connection)
        }

        // The text only goes to the log; the returned result is chosen separately below.
        val attemptResult =
            when (attempt) {
                is ConnectOk -> "Ok"
                is ConnectUnauthorized -> "Unauthorized ${attempt.reason}"
                is ConnectRejected -> "Rejected ${attempt.code}"
                is ConnectTransient -> "Transient ${attempt.message ?: attempt.cause?.javaClass?.simpleName}"
                null -> "timeout"
            }

        Log.i("MelviTixStatus", "Disconnect of connection ${connection.id}: $attemptResult")
        // An Unauthorized reply counts as disconnected unless its reason is exactly "Unspecified";
        // Rejected is unconfirmed, and a transient failure or timeout means unreachable.
        val status =
            when (attempt) {
                is ConnectOk -> ActionResult.DISCONNECTED
                is ConnectUnauthorized ->
                    if (attempt.reason == "Unspecified") {
                        ActionResult.DISCONNECT_NOT_CONFIRMED
                    } else {
                        ActionResult.DISCONNECTED
                    }
                is ConnectRejected -> ActionResult.DISCONNECT_NOT_CONFIRMED
                is ConnectTransient,
                null,
                -> ActionResult.DISCONNECT_UNREACHABLE
            }

        if (status == ActionResult.DISCONNECTED) {
            val localData = components.localData
            val store = localData.store
            var cleared = true
            // Local data is only cleared while no newer pairing has replaced this connection.
            synchronized(SyncRepository.monitor) {
                // The connection is read again under the lock; data is cleared when none is stored
                // or it equals the one just disconnected, and kept when a different connection is
                // stored.
                val current = (store.readConnection() as? ConnectedState)?.connection
                if (current != null && current != connection) {
                    cleared = false
                } else {
                    localData.clearAll()
                }
            }
            Log.i(
                "MelviTixSync",
                "Connection ${connection.id}" +
                    if (cleared) {
                        " disconnected on the phone: local data, credential and work cleared"
                    } else {
                        " disconnected; a newer pairing is kept"
                    },
            )
        }
        return status
    }

    /**
     * Returns the action's result, or the given fallback status when it throws an ordinary
     * exception; cancellation is rethrown.
     */
    suspend fun runStatusAction(
        status: ActionResult,
        action: suspend () -> ActionResult,
    ): ActionResult {
        try {
            return action()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("MelviTixStatus", "Status action failed (${e::class.java.simpleName}); ${status.name}")
            return status
        }
    }

    /**
     * Starts a confirmed disconnect or reset, unless an action is already running. The action runs
     * on the app scope; this screen shows it as pending until its result arrives.
     */
    fun startAction(action: PendingAction) {
        // A null return from start ends the method without touching the state, so the screen shows
        // no pending action.
        val request =
            components.db.start(components.actionScope, action) {
                withContext(this@MelviTixSyncManager.coroutineContext) {
                    when (action) {
                        PendingAction.DISCONNECT -> runStatusAction(ActionResult.DISCONNECT_FAILED) { disconnect() }
                        PendingAction.RESET -> runStatusAction(ActionResult.RESET_FAILED) { reset() }
                    }
                }
            } ?: return
        // The pending marker is set only after start has accepted the action.
        stateFlow.update { it.copy(pendingAction = action, lastResult = null) }
        scope.launch {
            restartRefresh(request)
        }
    }

    /**
     * Clears the stored connection when it cannot be read. If it has become readable meanwhile,
     * nothing is cleared.
     */
    suspend fun reset(): ActionResult {
        // Clearing happens only when the stored connection reads as StorageUnavailable, checked
        // under the same lock that disconnect uses.
        val localData = components.localData
        val cleared =
            synchronized(SyncRepository.monitor) {
                if (localData.store.readConnection() == StorageUnavailable) {
                    localData.clearAll()
                    true
                } else {
                    false
                }
            }
        Log.i("MelviTixSync", if (cleared) "Unreadable connection reset: local data and credential cleared" else "Reset skipped: the connection is readable")
        return if (cleared) ActionResult.RESET_DONE else ActionResult.RESET_SKIPPED
    }

    private fun accountHandleOf(connection: CollectorCredential): String = localDataKey(connection)

    /**
     * Derives the status screen data.
     */
    suspend fun computeSyncState(): StatusData {
        val empty: List<RunRecord> = emptyList()
        val connectionState = components.connectionStore.readConnection()
        val connection = (connectionState as? ConnectedState)?.connection
        val recent: List<RunRecord> =
            if (connection != null) {
                val runStore = components.runStore
                // Selects rows for this account, newest start time first with id breaking ties,
                // limited to five; readRun is called until it returns null, which ends the
                // sequence.
                runStore.writableDatabase()
                    .query(
                        "runs",
                        null,
                        "account_handle = ?",
                        arrayOf(accountHandleOf(connection)),
                        null,
                        null,
                        "started_at DESC, id DESC",
                        5.toString(),
                    ).use { cursor ->
                        generateSequence { runStore.readRun(cursor) }.toList()
                    }
            } else {
                empty
            }
        val pairing = components.pairingRequest.get()
        val availability = HealthConnectAvailability.checkAvailability(components.healthConnect)
        val network = components.connectivity.get()
        val notificationsEnabled = components.notificationsEnabled()
        val now = components.clock.instant()
        // The when needs no else, so every connection state must map to one of these three health
        // states.
        val healthState =
            when (connectionState) {
                is ConnectedState -> Connected(connectionState.connection.name)
                NoConnection -> ConnectionError(pairing)
                StorageUnavailable -> ConnectionUnavailable
            }
        // recent is non-empty only when a connection was read, which is the Connected case.
        val rows = if (healthState is Connected) recent else empty

        val lastRun: RunRecord? =
            rows.firstOrNull { it.state != RunState.RUNNING }
        val bannerNetworkState =
            when {
                // A last run that waited for network or needed an update forces REQUIRED;
                // otherwise the current network value decides, and any other value yields no
                // banner.
                lastRun != null && (lastRun.awaitingNetwork || lastRun.state == RunState.UPDATE_REQUIRED) ->
                    UpdateStatus.REQUIRED
                network == UpdateStatus.REQUIRED -> UpdateStatus.REQUIRED
                network == UpdateStatus.AVAILABLE -> UpdateStatus.AVAILABLE
                else -> null
            }

        // A run counts as in progress only while the newest row is still running and started recently.
        val newestRun: RunRecord? = rows.firstOrNull()
        // For example, a RUNNING row with no end time that started earlier than now minus
        // CACHE_DURATION is not counted as syncing.
        val inProgress =
            newestRun != null &&
                newestRun.state == RunState.RUNNING &&
                newestRun.endedAt == null &&
                newestRun.startedAt.isAfter(now.minus(HealthConnectAvailability.CACHE_DURATION))

        val activeRun =
            lastRun?.let {
                val readResults = it.readPointsByRecordType
                val counts = it.counts
                val state = it.state
                // A run without an end time is dated by its start.
                val at = it.endedAt ?: it.startedAt
                val trigger = it.trigger
                val resultKind =
                    when (state.ordinal) {
                        0, 6, 7, 9 -> SyncResultKind.INTERRUPTED
                        1 -> SyncResultKind.COMPLETED
                        2 -> SyncResultKind.COMPLETED_WITH_PROBLEMS
                        3 -> SyncResultKind.WILL_RETRY
                        4 -> SyncResultKind.PAUSED
                        5 -> SyncResultKind.UPDATE_REQUIRED
                        8 -> SyncResultKind.FAILED
                        else -> throw NoWhenBranchMatchedException()
                    }
                // A LinkedHashSet keeps each reason once, however many record types or checks
                // report it.
                val reasons: MutableSet<SyncErrorReason> = LinkedHashSet()
                for (failure in readResults.values) {
                    val reason =
                        when (failure.ordinal) {
                            // Read results with ordinals 0, 1 and 7 add no reason.
                            0, 1, 7 -> null
                            2 -> SyncErrorReason.DATA_PERMISSION_MISSING
                            3 -> SyncErrorReason.BACKGROUND_PERMISSION_MISSING
                            4 -> SyncErrorReason.READ_REFUSED
                            5 -> SyncErrorReason.HEALTH_CONNECT_ERROR
                            6 -> SyncErrorReason.HEALTH_CONNECT_UNAVAILABLE
                            else -> throw NoWhenBranchMatchedException()
                        }
                    if (reason != null) {
                        reasons.add(reason)
                    }
                }
                val kind = it.failureCode
                // Codes that name a record read result are already covered by the read results above.
                if (kind != null &&
                    RecordReadResult.fromCode(kind) == null) {
                    val reason =
                        when {
                            kind == "UnsupportedContractVersion" -> null
                            state == RunState.UPDATE_REQUIRED -> null
                            kind == "cancelled" -> null
                            state == RunState.FAILED -> SyncErrorReason.UNEXPECTED
                            kind == "InvalidTimeZone" -> SyncErrorReason.TIME_ZONE_REFUSED
                            kind == "unauthorized_unspecified" -> SyncErrorReason.KEY_NOT_ACCEPTED_NOW
                            kind == "credential_unavailable" -> SyncErrorReason.SECURE_STORAGE_UNAVAILABLE
                            kind.startsWith("batch_network_") ||
                                    kind.startsWith("connection_network_") ||
                                    kind.startsWith("connection_status_") -> SyncErrorReason.NETWORK
                            kind.startsWith("batch_status_") ->
                                when (val code = kind.removePrefix("batch_status_").toIntOrNull()) {
                                    null -> SyncErrorReason.SERVER_REFUSED_DATA
                                    408,
                                    429,
                                        -> SyncErrorReason.NETWORK
                                    else ->
                                        if (code >= 500) {
                                            SyncErrorReason.NETWORK
                                        } else {
                                            SyncErrorReason.SERVER_REFUSED_DATA
                                        }
                                }
                            kind in HealthConnectAvailability.ERROR_CODES -> SyncErrorReason.SERVER_REFUSED_DATA
                            else -> SyncErrorReason.UNEXPECTED
                        }
                    reason?.let(reasons::add)
                }
                // Any rejected count adds the refused-data reason even if a code already added it;
                // the set keeps it once.
                if (counts.rejected > 0) {
                    reasons.add(SyncErrorReason.SERVER_REFUSED_DATA)
                }
                if (it.expiredPoints > 0) {
                    reasons.add(SyncErrorReason.EXPIRED_DROPPED)
                }
                if (it.stoppedPoints > 0) {
                    reasons.add(SyncErrorReason.UNREADABLE_DROPPED)
                }
                // Reasons are shown in the declaration order of SyncErrorReason, not in the order
                // they were found.
                val sortedReasons = reasons.sortedBy { it.ordinal }
                // Only record types whose read was refused are kept, then ordered by their text
                // form.
                val destination = LinkedHashMap<RecordType, RecordReadResult>()
                for (entry in readResults) {
                    if (entry.value == RecordReadResult.READ_REFUSED) {
                        destination[entry.key] = entry.value
                    }
                }
                val sortedRecordTypes = destination.keys.sortedBy { it.toString() }
                LastSyncRun(
                    at,
                    trigger,
                    resultKind,
                    counts.sent,
                    sortedReasons,
                    sortedRecordTypes,
                )
            }
        // The connection, permission and notification fields are filled even when there is no run
        // to show.
        return StatusData(
            connection = healthState,
            permissions = availability,
            syncing = inProgress,
            lastRun = activeRun,
            update = bannerNetworkState,
            notificationsEnabled = notificationsEnabled,
        )
    }
}
