package unnamed

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import java.time.Instant

/** One row of the runs table. */
class RunRecord(
    val id: Long?,
    val accountHandle: String,
    val trigger: SyncTrigger,
    val startedAt: Instant,
    val endedAt: Instant?,
    val state: RunState,
    val counts: SyncTotals,
    val batches: Int,
    /** dropped_unreadable: outbox rows dropped because they could not be decoded. */
    val stoppedPoints: Int,
    /** dropped_expired: unsent records purged after MelviTixSyncer.MAX_AGE. */
    val expiredPoints: Int,
    /** The error column: a failure code, or null. */
    val failureCode: String?,
    /** type_outcomes: how each record type's read went. */
    val readPointsByRecordType: Map<RecordType, RecordReadResult>,
    val schedule: String?,
    val updateRequired: Boolean,
    val minimumVersion: String?,
    val longStepRows: Int,
) {
    /** The run ended waiting for a network: a retry after a transport failure. */
    val awaitingNetwork: Boolean
        get() = state == RunState.RETRY && failureCode?.startsWith("batch_network_") == true

    companion object {
        /** A new run row: running since [startedAt], nothing counted yet. */
        @JvmStatic
        fun started(accountHandle: String, trigger: SyncTrigger, startedAt: Instant): RunRecord =
            RunRecord(
                null, accountHandle, trigger, startedAt, null, RunState.RUNNING, SyncTotals.EMPTY,
                0, 0, 0, null, emptyMap(), null, false, null, 0,
            )
    }
}

/** The runs table of the outbox database: one row per sync run, read by the status screen. */
class RunStore(private val helper: OutboxDatabaseHelper) {

    fun writableDatabase(): SQLiteDatabase = helper.writableDatabase

    /** Moves [cursor] to its next row and reads it; null past the last row. */
    fun readRun(cursor: Cursor): RunRecord? = DispatchedTask(cursor, this, 9.toByte()).invoke() as RunRecord?

    /** Counts outbox rows dropped as unreadable against the run. */
    fun addRejected(runId: Long, count: Int) {
        writableDatabase().execSQL(
            "UPDATE runs SET dropped_unreadable = dropped_unreadable + ? WHERE id = ?",
            arrayOf<Any>(count, runId),
        )
    }

    /** Counts records purged as too old against the run. */
    fun addExpired(runId: Long, count: Int) {
        writableDatabase().execSQL(
            "UPDATE runs SET dropped_expired = dropped_expired + ? WHERE id = ?",
            arrayOf<Any>(count, runId),
        )
    }

    /** Ends the run: its outcome and what it found. The counters were added while it ran. */
    fun finish(
        runId: Long,
        finishedAt: Instant,
        state: RunState,
        error: String?,
        typeOutcomes: Map<RecordType, RecordReadResult>,
        schedule: String?,
        updateRequired: Boolean,
        minimumVersion: String?,
        longStepRows: Int,
    ) {
        val values = ContentValues()
        values.put("finished_at", finishedAt.toEpochMilli())
        values.put("outcome", state.key)
        values.put("error", error)
        values.put("type_outcomes", encodeOutcomes(typeOutcomes))
        values.put("schedule", schedule)
        values.put("update_required", if (updateRequired) 1 else 0)
        values.put("minimum_version", minimumVersion)
        values.put("long_step_rows", longStepRows)
        writableDatabase().update("runs", values, "id = ?", arrayOf(runId.toString()))
    }

    companion object {
        /** "type=outcome" pairs joined by ';', as readRun parses them. */
        @JvmStatic
        fun encodeOutcomes(outcomes: Map<RecordType, RecordReadResult>): String =
            outcomes.entries.joinToString(";") { "${it.key.key}=${it.value.code}" }

        /** The row's columns; [forInsert] leaves out the id so SQLite assigns one. */
        @JvmStatic
        fun toContentValues(run: RunRecord, forInsert: Boolean): ContentValues {
            val values = ContentValues()
            if (!forInsert && run.id != null) values.put("id", run.id)
            values.put("account_handle", run.accountHandle)
            values.put("trigger", run.trigger.label)
            values.put("started_at", run.startedAt.toEpochMilli())
            values.put("finished_at", run.endedAt?.toEpochMilli())
            values.put("outcome", run.state.key)
            values.put("sent", run.counts.sent)
            values.put("accepted", run.counts.accepted)
            values.put("updated", run.counts.updated)
            values.put("deleted", run.counts.deleted)
            values.put("rejected", run.counts.rejected)
            values.put("batches", run.batches)
            values.put("dropped_unreadable", run.stoppedPoints)
            values.put("dropped_expired", run.expiredPoints)
            values.put("error", run.failureCode)
            values.put("type_outcomes", encodeOutcomes(run.readPointsByRecordType))
            values.put("schedule", run.schedule)
            values.put("update_required", if (run.updateRequired) 1 else 0)
            values.put("minimum_version", run.minimumVersion)
            values.put("long_step_rows", run.longStepRows)
            return values
        }
    }
}
