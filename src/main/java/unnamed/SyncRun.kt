/*
 * Runs one sync for the stored connection, from the runs row to the upload, and writes how it
 * ended. The runner reads the credential, opens a runs row, purges outbox rows that are too old
 * and reads each RecordType from Health Connect. Each type's changes are queued together with its
 * new sync token and, for steps, the steps index. HealthImportSyncer then uploads the outbox, and
 * its SyncResult is mapped to a RunState and a SyncOutcome. typeOutcomes, schedule and
 * longStepRows fill up during the run and are written once by finishRun. The smaller helpers
 * forget a refused credential, decode batch acknowledgements and build failure keys.
 */
package unnamed

import android.database.sqlite.SQLiteDatabase
import android.util.Log
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * One sync run: opens a runs row, purges expired outbox rows, reads each record type from Health
 * Connect into the outbox, uploads the outbox in batches and records how it ended.
 */
class HealthConnectSyncRunner(
    @JvmField val syncer: MelviTixSyncer,
    @JvmField val request: SyncTrigger,
    @JvmField val clock: Clock,
) {
    /** The account whose data this run reads and sends (CollectorCredential's local data key). */
    lateinit var accountHandle: String

    /**
     * Stays -1 until the runs row is inserted; while it is negative finishRun does nothing, so a
     * run that fails before the insert records no end.
     */
    private var runId: Long = -1
    /**
     * Set by the first finishRun, so a later call on the cancellation or failure path cannot write
     * the row a second time.
     */
    private var finished = false
    /**
     * Insertion-ordered, so outcomes reach finishRun in RecordType order; it stays empty if the
     * run fails before reading.
     */
    private val typeOutcomes = LinkedHashMap<RecordType, RecordReadResult>()
    /**
     * Description of KIND_0's availability state, or null when that lookup throws; it is only
     * passed on to finishRun.
     */
    private var schedule: String? = null
    /**
     * Number of step aggregates that span more than one local day, summed over every page in
     * writeStepsIndex.
     */
    private var longStepRows = 0

    /**
     * Returns FAILED only when the credential cannot be read, RETRY for transient or unexpected
     * failures, and SUCCESS otherwise, including for outcomes that should not be retried.
     */
    suspend fun run(): SyncOutcome {
        val credential =
            when (val stored = syncer.repository.readConnection()) {
                is ConnectedState -> stored.connection
                // Having no connection counts as success: no run row is written and the worker is
                // not asked to retry.
                NoConnection -> {
                    Log.i(TAG, "Sync (${request.label}) skipped: not connected")
                    return SyncOutcome.SUCCESS
                }
                StorageUnavailable -> {
                    // Without a readable credential there is no account to record the run for.
                    Log.w(TAG, "Sync (${request.label}) skipped: credential_unavailable")
                    return SyncOutcome.FAILED
                }
            }
        // Must be set before runSteps, because the purge, the reads, the steps index and the run
        // row are all keyed on it.
        accountHandle = localDataKey(credential)
        val startedAt = clock.instant()
        // Open runs of the account become interrupted, then this run's row is inserted.
        runId = syncer.store.runInTransaction(OutboxOperation(syncer, this, startedAt, 4.toByte())) as Long
        return try {
            withContext(syncer.settings) { runSteps(credential, startedAt) }
        } catch (e: CancellationException) {
            // NonCancellable lets the row be finished as INTERRUPTED although the coroutine is
            // already cancelled; rethrowing then lets the cancellation propagate.
            withContext(NonCancellable) { finishRun(RunState.INTERRUPTED, "cancelled", null) }
            throw e
        } catch (e: Exception) {
            Log.w(TAG, "Sync (${request.label}) failed (${e.javaClass.simpleName})")
            // Only the exception's class name is stored as the failure code; the call is ignored
            // if a step already finished the run.
            finishRun(RunState.FAILED, e.javaClass.simpleName, null)
            SyncOutcome.RETRY
        }
    }

    private suspend fun runSteps(credential: CollectorCredential, startedAt: Instant): SyncOutcome {
        val store = syncer.store
        // The age limit is measured from the run's start, not from the current time.
        val purged = store.purgeExpired(accountHandle, startedAt.minus(MelviTixSyncer.MAX_AGE))
        if (purged > 0) {
            syncer.account.addExpired(runId, purged)
            Log.i(TAG, "Purged $purged unsent record(s) older than ${MelviTixSyncer.MAX_AGE.toDays()} days")
        }
        // The lookup is only informational; any failure other than cancellation leaves schedule
        // null and the run goes on.
        schedule = try {
            HealthPermissionHelper.KIND_0.getAvailabilityState(syncer.healthClient).description
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            null
        }

        readHealthConnect(startedAt, credential.connectionId)

        // The collector hears of a read even when it produced nothing new.
        val anyRead = typeOutcomes.values.any { it == RecordReadResult.READ || it == RecordReadResult.UNCHANGED }
        val importer = HealthImportSyncer(
            syncer.apiClient,
            store,
            syncer.account,
            syncer.recorder,
            clock,
            AppInfo(CollectorApiClient.COLLECTOR_KIND, CollectorApiClient.COLLECTOR_VERSION),
        )
        val result = importer.syncBatches(credential, BatchContext(request.label), runId, anyRead)
        // Ordinals 2..6 are DATA_PERMISSION_MISSING through HEALTH_CONNECT_UNAVAILABLE, so READ,
        // UNCHANGED and NOT_READ are not problems. For example, outcomes READ,
        // BACKGROUND_PERMISSION_MISSING, READ give BACKGROUND_PERMISSION_MISSING, whose code
        // becomes the run's error. Reordering RecordReadResult shifts this range.
        val readProblem = typeOutcomes.values.firstOrNull { it.ordinal in 2..6 }
        return when (result) {
            is SyncResult.Success -> {
                // The collector accepted this contract version again.
                DispatchedTask(syncer, this, 12.toByte()).invoke()
                val state =
                    if (readProblem != null || result.totals.rejected > 0) RunState.PARTIAL else RunState.SUCCEEDED
                finishRun(state, readProblem?.code, null)
                SyncOutcome.SUCCESS
            }
            is SyncResult.Rejected -> {
                // A batch refused as a whole ends the run PARTIAL but reports SUCCESS, so the
                // worker does not retry it.
                finishRun(RunState.PARTIAL, result.reason, null)
                SyncOutcome.SUCCESS
            }
            is SyncResult.Retry -> {
                finishRun(RunState.RETRY, result.reason, null)
                SyncOutcome.RETRY
            }
            is SyncResult.Unauthorized -> {
                // The row is finished before the notice and the cancellation, so the row is
                // written even if the cancellation stops this worker.
                finishRun(RunState.PAUSED, result.code, null)
                val kind = RevocationStore.kindForCode(result.code)
                // A notice is recorded only for codes that RevocationStore maps to a kind.
                if (kind != null) syncer.notifier.record(kind, clock.instant())
                // Last: cancelling the background work may cancel this very worker.
                AppStartupInitializer(syncer.notifier.appContext, 0.toByte()).cancelHealthSyncByName()
                SyncOutcome.SUCCESS
            }
            is SyncResult.UnsupportedVersion -> {
                // Pairs the collector's latest supported version with the credential's own
                // contract version.
                val rejection = Triple(
                    "UnsupportedContractVersion",
                    result.latestSupportedContractVersion,
                    credential.contractVersion.toString(),
                )
                OutboxOperation(syncer, this, rejection, 5.toByte()).invoke()
                // This is the only branch that passes a minimum version, and UPDATE_REQUIRED also
                // sets finish's flag argument to true.
                finishRun(RunState.UPDATE_REQUIRED, "UnsupportedContractVersion", result.latestSupportedContractVersion)
                SyncOutcome.SUCCESS
            }
        }
    }

    /** Reads every record type into the outbox, noting each type's outcome. */
    private suspend fun readHealthConnect(now: Instant, connectionId: String) {
        val client = syncer.healthClient
        val available = try {
            // Only a status of exactly 3 counts as available; an exception from the status lookup
            // counts as unavailable.
            client.sdkStatus == 3
        } catch (e: RuntimeException) {
            false
        }
        if (!available) {
            // Every type gets the same outcome, so if the upload still succeeds the run ends
            // PARTIAL through readProblem.
            RecordType.entries.forEach { typeOutcomes[it] = RecordReadResult.HEALTH_CONNECT_UNAVAILABLE }
            return
        }
        val granted = try {
            client.getGrantedPermissions()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            RecordType.entries.forEach { typeOutcomes[it] = RecordReadResult.HEALTH_CONNECT_ERROR }
            return
        }
        for (type in RecordType.entries) {
            // Types are read one after another; a failure in one type sets only that type's
            // outcome and the loop goes on.
            typeOutcomes[type] = readType(type, granted, now, connectionId)
        }
    }

    private suspend fun readType(type: RecordType, granted: Set<String>, now: Instant, connectionId: String): RecordReadResult {
        // The data permission is checked first: a periodic run that lacks both permissions reports
        // DATA_PERMISSION_MISSING.
        if (type.readPermission() !in granted) return RecordReadResult.DATA_PERMISSION_MISSING
        // Only the periodic run reads while the app is in the background.
        if (request == SyncTrigger.PERIODIC && BACKGROUND_PERMISSION !in granted) {
            return RecordReadResult.BACKGROUND_PERMISSION_MISSING
        }
        val store = syncer.store
        // The stored state for this account, type and connection; its token decides where reading
        // resumes.
        val state = store.readSyncState(accountHandle, type, connectionId)
        val reader = HealthChangesReader(syncer.healthClient, AccountDatabase(store.database, accountHandle), clock)
        val changes = ArrayList<OutboxChange>()
        val result = try {
            val read = reader.readChangesSince(state, type, now)
            // Only OutboxChange items are kept; step totals are added from day aggregates only
            // when the read returned a page.
            changes += read.changes.filterIsInstance<OutboxChange>()
            if (read.page != null) changes += stepsChanges(read)
            read
        } catch (e: CancellationException) {
            throw e
        } catch (e: SecurityException) {
            Log.w(TAG, "Health Connect refused reading ${type.key}")
            // Returns before the transaction, so nothing is queued and the stored token does not
            // move.
            return RecordReadResult.READ_REFUSED
        } catch (e: Exception) {
            Log.w(TAG, "Reading ${type.key} failed (${e.javaClass.simpleName})")
            return RecordReadResult.HEALTH_CONNECT_ERROR
        }
        // The token only moves on together with the queued changes.
        store.runInTransaction {
            store.enqueue(changes, accountHandle)
            // The steps index is updated in the same transaction, so it never runs ahead of the
            // saved token.
            result.page?.let { writeStepsIndex(store.writableDatabase(), it) }
            store.upsertSyncState(accountHandle, type, state.withToken(result, now), connectionId)
        }
        // UNCHANGED means the read succeeded without changes; the token is still saved.
        return if (changes.isEmpty()) RecordReadResult.UNCHANGED else RecordReadResult.READ
    }

    /** Per-origin step totals of each dirty day, and deletions for origins a day no longer has. */
    private suspend fun stepsChanges(read: UpdateResult): List<OutboxChange> {
        val zone = clock.zone
        val cutoff = read.page?.cutoff
        val changes = ArrayList<OutboxChange>()
        // Sorting queues the changes day by day in date order.
        for (day in read.dirtyDays.sorted()) {
            // Days before the page's cutoff get neither totals nor deletions.
            if (cutoff != null && day.isBefore(cutoff)) continue
            val totals = syncer.healthClient.aggregateByDay(day, zone)
            for (total in totals) {
                changes += RecordChange(stepsEnvelope(day, total))
            }
            // An origin recorded for this day in originDays that has no aggregate now gets a
            // deletion under the same steps:<day>:<origin> key its envelope used.
            val present = totals.mapTo(HashSet()) { it.origin }
            for (originDay in read.originDays) {
                if (originDay.day == day && originDay.origin !in present) {
                    changes += DeletedItemChange(stepsKey(day, originDay.origin), STEPS_TYPE)
                }
            }
        }
        return changes
    }

    private fun stepsEnvelope(day: LocalDate, total: DailyAggregate): RecordEnvelope {
        val zone = clock.zone
        // Both bounds are the zone's start of a day, so on a day with a daylight-saving change the
        // span is 23 or 25 hours and the two offsets differ.
        val start = day.atStartOfDay(zone)
        val end = day.plusDays(1).atStartOfDay(zone)
        // Values other than 1, 2 and 3 are sent as unknown.
        val method = when (total.recordingMethod) {
            1 -> "actively_recorded"
            2 -> "automatically_recorded"
            3 -> "manual_entry"
            else -> "unknown"
        }
        val envelope = RecordEnvelope(
            STEPS_TYPE,
            null,
            null,
            total.origin,
            HealthConnectMapper.toDeviceInfo(total.device),
            method,
            DateTimeFormatter.ISO_INSTANT.format(start.toInstant().truncatedTo(ChronoUnit.MILLIS)),
            start.offset.totalSeconds / 60,
            DateTimeFormatter.ISO_INSTANT.format(end.toInstant().truncatedTo(ChronoUnit.MILLIS)),
            end.offset.totalSeconds / 60,
            buildJsonObject {
                put("localDate", day.toString())
                put("steps", total.steps)
            },
        )
        // Uses the same key as the deletions in stepsChanges, so a later total or deletion for
        // that day and origin carries the same id.
        envelope.id = stepsKey(day, total.origin)
        return envelope
    }

    /** Brings the steps index up to date with [page]. */
    private fun writeStepsIndex(db: SQLiteDatabase, page: DayPage) {
        // A full page rebuilds the account's index from scratch. Otherwise only the rows of the
        // ids it carries or removes are dropped before reinserting.
        if (page.full) {
            db.delete("steps_index", "account_handle = ?", arrayOf(accountHandle))
        } else {
            val ids = page.aggregates.map { it.id } + page.removedIds
            // Each delete binds the handle plus at most 499 ids. For example, 1200 ids take three
            // statements of 499, 499 and 202.
            for (chunk in ids.distinct().chunked(499)) {
                db.delete(
                    "steps_index",
                    "account_handle = ? AND record_id IN (${LazyUtils.placeholders(chunk.size)})",
                    arrayOf(accountHandle) + chunk.toTypedArray(),
                )
            }
        }
        for (aggregate in page.aggregates) {
            for (day in aggregate.days) {
                // Days before the cutoff are not indexed, and the delete below also drops older
                // rows left over from earlier pages.
                if (day.isBefore(page.cutoff)) continue
                db.execSQL(
                    "INSERT OR REPLACE INTO steps_index (account_handle, record_id, origin, local_day) VALUES (?, ?, ?, ?)",
                    arrayOf<Any>(accountHandle, aggregate.id, aggregate.origin, day.toString()),
                )
            }
        }
        db.delete("steps_index", "account_handle = ? AND local_day < ?", arrayOf(accountHandle, page.cutoff.toString()))
        longStepRows += page.aggregates.count { it.days.size > 1 }
    }

    /** Ends the run row once: its outcome, failure code and, for a contract rejection, the minimum version. */
    fun finishRun(state: RunState, error: String?, minimumVersion: String?) {
        // Ignored when the row was never created or is already finished, so the first caller's
        // state is the one kept.
        if (finished || runId < 0) return
        finished = true
        syncer.account.finish(
            runId,
            clock.instant(),
            state,
            error,
            typeOutcomes,
            schedule,
            state == RunState.UPDATE_REQUIRED,
            minimumVersion,
            longStepRows,
        )
        Log.i(TAG, "Sync (${request.label}) ended: ${state.key}${error?.let { " ($it)" } ?: ""}")
    }

    companion object {
        private const val TAG = "MelviTixSync"
        private const val BACKGROUND_PERMISSION = "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"
        private const val STEPS_TYPE = "daily_steps"

        /**
         * The shared key of a step total and its deletion, with the day in ISO form.
         */
        private fun stepsKey(day: LocalDate, origin: String) = "steps:$day:$origin"
    }
}

/** Records what a refused credential means for the stored connection. */
class SyncRecorder(
    private val repository: SyncRepository,
    private val store: OutboxDatabase,
) {
    /** The collector refused [credential] with [code]: it is forgotten (a newer one is kept). */
    fun recordFailure(credential: CollectorCredential, code: String) {
        Log.w("MelviTixSync", "Credential refused ($code); forgetting it")
        repository.forgetCredential(credential)
    }
}

/** The syncer's exporter; the run stops the background sync itself (AppStartupInitializer). */
class SyncExporter(
    repository: SyncRepository,
    store: OutboxDatabase,
    workManager: androidx.work.WorkManager,
    context: CoroutineContext,
)

/** Decodes a batch acknowledgement. */
class ResponseHandler(private val client: CollectorApiClient) : (String) -> BatchAck {
    /**
     * Decodes the body as a BatchAck with the collector client's decoder.
     */
    override fun invoke(body: String): BatchAck = client.decodeBody(BatchAck.serializer(), body)
}

/**
 * Builds failure keys from HTTP statuses; the caller supplies the prefix.
 */
object HealthIdentity {
    /** The failure key of an HTTP status, e.g. "batch_status_413". */
    @JvmStatic
    fun statusKey(status: Int, prefix: String): String = prefix + status
}

object ConnectMessages {
    /** The failure key of a transient batch failure: batch_status_N, or batch_network_<kind>. */
    @JvmStatic
    fun describe(failure: ConnectTransient): String {
        // A status takes precedence over the cause: a 503 gives batch_status_503, and with no
        // status a SocketTimeoutException gives batch_network_timeout. Causes not listed fall back
        // to io.
        val status = failure.status
        if (status != null) return HealthIdentity.statusKey(status, "batch_status_")
        val kind = when (failure.cause) {
            is SocketTimeoutException -> "timeout"
            is UnknownHostException, is ConnectException -> "unreachable"
            is ResponseDecodeError -> "unreadable"
            else -> "io"
        }
        return "batch_network_$kind"
    }
}
