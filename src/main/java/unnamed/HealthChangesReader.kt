/*
 * Reads Health Connect changes for sleep sessions, workouts and steps, either as a full read of
 * the lookback window or by following a stored changes token. readChangesSince checks the type's
 * read permission and drains change batches until none remain. It falls back to readInitialChanges
 * when the token is missing, too old or reported expired. Sleep and workout records become entry
 * changes through convertRecords. Steps records become day aggregates, and the result lists the
 * local days and origin days to recompute, using the steps_index table for origin days a record
 * covered before; the clock's zone decides local days.
 */
package unnamed

import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.util.TreeSet
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

class HealthChangesReader(
    private val client: HealthConnectGateway,
    private val database: AccountDatabase,
    private val clock: Clock
) {
    /** Reads the whole lookback window, used when no usable changes token exists. */
    suspend fun readInitialChanges(
        type: RecordType,
        now: Instant,
        permissions: Set<String>
    ): UpdateResult {
        // The token is taken before the window is read, so changes made after this point are
        // reported by the next readChangesSince call.
        val token = client.getChangesToken(type.recordType)
        val windowStart = now.minus(LOOKBACK_WINDOW)
        when (type.ordinal) {
            0, 1 -> {
                // Ordinals 0 and 1 share this branch: only SLEEP reads sleep sessions, any other
                // type here reads exercise sessions, and each reads a single page.
                val records = if (type == RecordType.SLEEP) {
                    client.readRecordsPage(SleepSessionRecord::class, windowStart, now)
                } else {
                    client.readRecordsPage(ExerciseSessionRecord::class, windowStart, now)
                }
                val entries = convertRecords(type, records, permissions)
                // The true flag marks an initial read; readChangesSince passes false for
                // incremental results.
                return UpdateResult(entries, token, true)
            }

            2 -> {
                val records = client.readRecordsPage(StepsRecord::class, windowStart, now)
                val zone = clock.zone
                val today = now.atZone(zone).toLocalDate()
                // rangeStart..today spans 30 local days including today, and cutoff lies two days
                // earlier: with today as day D, origin days on D-30 and D-31 stay recent but are
                // never marked dirty.
                val rangeStart = today.minusDays(29)
                val cutoff = today.minusDays(31)
                // associateBy keeps the last aggregate for a duplicated id while the values keep
                // first-insertion order.
                val aggregates = records.map { toDayAggregate(it, zone) }
                    .associateBy { it.id }
                    .values
                    .toList()
                val originDays = HashSet<OriginDay>()
                for (aggregate in aggregates) {
                    originDays.addAll(aggregate.originDays())
                }
                val recentOriginDays = originDays.filterNotTo(HashSet()) { it.day.isBefore(cutoff) }
                val storedOriginDays = LinkedHashSet<OriginDay>()
                // Loads every origin day indexed for this account, ordered by day then origin, to
                // compare with what the current records produce.
                database.helper.writableDatabase.rawQuery(
                    "SELECT DISTINCT origin, local_day FROM steps_index WHERE account_handle = ? ORDER BY local_day, origin",
                    arrayOf(database.accountHandle)
                ).use { cursor ->
                    while (cursor.moveToNext()) {
                        storedOriginDays.add(OriginDay(cursor.getString(0), LocalDate.parse(cursor.getString(1))))
                    }
                }
                // Indexed origin days inside the window that no current record covers any more
                val staleOriginDays = storedOriginDays.filterTo(LinkedHashSet()) {
                    // Days outside rangeStart..today are never reported stale, even when no record
                    // covers them any more.
                    !it.day.isBefore(rangeStart) && !it.day.isAfter(today) && it !in recentOriginDays
                }
                val dirtyDays = TreeSet<LocalDate>()
                for (originDay in recentOriginDays) {
                    // Recent days between cutoff and rangeStart are dropped here, so only days
                    // inside the range are dirtied by records.
                    val day = originDay.day.takeIf { !it.isBefore(rangeStart) && !it.isAfter(today) }
                    if (day != null) {
                        dirtyDays.add(day)
                    }
                }
                for (originDay in staleOriginDays) {
                    dirtyDays.add(originDay.day)
                }
                // Yesterday and today are always recomputed, even when no records or stale days
                // exist.
                dirtyDays.add(today.minusDays(1))
                dirtyDays.add(today)
                val page = DayPage(true, aggregates, emptySet(), cutoff)
                // Steps yield no entries; their effect travels in the dirty days, stale origin
                // days and the page of aggregates.
                return UpdateResult(emptyList(), token, true, dirtyDays, staleOriginDays, page)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    suspend fun readChangesSince(
        token: TypeSyncState,
        type: RecordType,
        now: Instant
    ): UpdateResult {
        val permissions = client.getGrantedPermissions()
        if (!permissions.contains(type.readPermission())) {
            // Returns before any token is read or advanced, so the stored state stays as it was.
            return UpdateResult.EMPTY
        }
        val startToken = token.token
        val obtainedAt = token.lastSuccessAt
        // Age is measured from the last success: 26 days after it exceeds TOKEN_VALIDITY and
        // forces a full read.
        if (startToken == null || obtainedAt == null || Duration.between(obtainedAt, now) > TOKEN_VALIDITY) {
            return readInitialChanges(type, now, permissions)
        }
        val batches = ArrayList<ChangesBatch>()
        var requestToken: String = startToken
        var batch = client.getChanges(requestToken)
        while (true) {
            if (batch.tokenExpired) {
                // An expired token at any batch discards batches gathered so far and restarts from
                // the full window.
                return readInitialChanges(type, now, permissions)
            }
            // Getting back the token just sent while more data is pending would loop forever, so
            // this fails instead.
            if (batch.hasMore && batch.nextToken == requestToken) {
                error("Health Connect returned the same changes token twice")
            }
            // The batch is stored before the hasMore check, so the last batch's records and
            // deletions are included.
            batches.add(batch)
            if (!batch.hasMore) {
                break
            }
            requestToken = batch.nextToken
            batch = client.getChanges(requestToken)
        }
        // The last batch's token is returned so the next call continues after everything gathered
        // here.
        val nextToken = batch.nextToken
        when (type.ordinal) {
            0, 1 -> {
                val changes = ArrayList<Any>()
                for (item in batches) {
                    val entries = convertRecords(type, item.records, permissions)
                    // Per batch, converted records come before deletions, and ids re-upserted in
                    // the same batch are not reported deleted.
                    val deletions = filterUnseenIds(item).map { DeletedRecordChange(it) }
                    changes.addAll(entries + deletions)
                }
                return UpdateResult(changes, nextToken, false)
            }

            2 -> {
                val zone = clock.zone
                // Maps each record id to its latest aggregate in this run, or to null once
                // deleted; insertion order is kept.
                val aggregatesById = LinkedHashMap<String, DayAggregate?>()
                val dirtyDays = LinkedHashSet<LocalDate>()
                val touchedOriginDays = LinkedHashSet<OriginDay>()
                for (item in batches) {
                    for (record in item.records.filterIsInstance<StepsRecord>()) {
                        val aggregate = toDayAggregate(record, zone)
                        val id = aggregate.id
                        // Origin days are looked up before the id is overwritten, so days the
                        // record covered earlier, in this run or in the index, are recomputed even
                        // if it no longer covers them.
                        touchedOriginDays.addAll(queryOriginDays(aggregatesById, this, id))
                        dirtyDays.addAll(aggregate.days)
                        aggregatesById[id] = aggregate
                    }
                    for (id in filterUnseenIds(item)) {
                        val previous = queryOriginDays(aggregatesById, this, id)
                        // Deletions of records that were never indexed or seen are ignored
                        if (previous.isEmpty() && !aggregatesById.containsKey(id)) {
                            continue
                        }
                        touchedOriginDays.addAll(previous)
                        // Null marks the deletion; it becomes part of removedIds unless a later
                        // batch upserts the id again.
                        aggregatesById[id] = null
                    }
                }
                for (originDay in touchedOriginDays) {
                    // Touched origin days are dirtied without checking them against any window.
                    dirtyDays.add(originDay.day)
                }
                val today = now.atZone(zone).toLocalDate()
                dirtyDays.addAll(listOf(today.minusDays(1), today))
                val aggregates = aggregatesById.values.filterNotNull()
                val removedIds = aggregatesById.filterValues { it == null }.keys.toSet()
                // The page carries surviving aggregates, removed ids and the same 31-day cutoff as
                // the initial read.
                val page = DayPage(false, aggregates, removedIds, today.minusDays(31))
                return UpdateResult(emptyList(), nextToken, false, dirtyDays, touchedOriginDays, page)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }

    suspend fun convertRecords(
        type: RecordType,
        records: List<Any>,
        permissions: Set<String>
    ): List<Any> {
        return when (type.ordinal) {
            // Records of any other class are dropped by filterIsInstance rather than reported.
            0 -> records.filterIsInstance<SleepSessionRecord>().map { record ->
                RecordChange(
                    EntryMapper.toEntry(
                        "sleep_session", record.metadata, record.startTime, record.startZoneOffset,
                        record.endTime, record.endZoneOffset
                    ) { sleepDetails(record) }
                )
            }

            1 -> records.filterIsInstance<ExerciseSessionRecord>().map { workout ->
                val metrics = client.readWorkoutMetrics(workout.startTime, workout.endTime, permissions)
                RecordChange(
                    EntryMapper.toEntry(
                        "workout", workout.metadata, workout.startTime, workout.startZoneOffset,
                        workout.endTime, workout.endZoneOffset
                    ) { workoutDetails(workout, metrics) }
                )
            }

            // Steps are reported through day aggregates, never as entries.
            2 -> emptyList()
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** Sleep attributes: title, notes and the stages. */
    private fun JsonObjectBuilder.sleepDetails(record: SleepSessionRecord) {
        record.title?.let { put("title", it) }
        record.notes?.let { put("notes", it) }
        putJsonArray("stages") {
            for (stage in record.stages) {
                addJsonObject {
                    put("stage", stage.stage)
                    put("startTime", stage.startTime.toString())
                    put("endTime", stage.endTime.toString())
                }
            }
        }
    }

    /** Workout attributes: exercise type, title, notes and the summary values that are present. */
    private fun JsonObjectBuilder.workoutDetails(workout: ExerciseSessionRecord, metrics: WorkoutMetrics) {
        put("exerciseType", workout.exerciseType)
        workout.title?.let { put("title", it) }
        workout.notes?.let { put("notes", it) }
        metrics.distance?.let { put("distanceMeters", it) }
        metrics.activeEnergy?.let { put("activeKilocalories", it) }
        metrics.averageHeartRate?.let { put("averageHeartRate", it) }
        metrics.maxHeartRate?.let { put("maxHeartRate", it) }
        metrics.steps?.let { put("steps", it) }
    }

    companion object {
        /** A steps record by the local days of [zone] it covers (its end instant is exclusive). */
        fun toDayAggregate(record: StepsRecord, zone: ZoneId): DayAggregate {
            val first = record.startTime.atZone(zone).toLocalDate()
            val last = if (record.endTime.isAfter(record.startTime)) {
                // The end is exclusive: a record from 23:00 on day D to 01:00 on D+1 covers D and
                // D+1, while one ending exactly at midnight covers only D.
                record.endTime.minusNanos(1).atZone(zone).toLocalDate()
            } else {
                // Zero-length or reversed records cover only their start day.
                first
            }
            val days = generateSequence(first) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }.toList()
            return DayAggregate(record.metadata.id, record.metadata.dataOrigin.packageName, days)
        }

        /**
         * Compared against the time since the token's last success in readChangesSince.
         */
        val TOKEN_VALIDITY: Duration = Duration.ofDays(25L)

        /**
         * Subtracted from now to get the start of every full read.
         */
        val LOOKBACK_WINDOW: Duration = Duration.ofDays(30L)

        /** Ids deleted in the batch that were not upserted again in the same batch. */
        fun filterUnseenIds(batch: ChangesBatch): List<String> {
            val upsertedIds = HashSet<String>()
            for (record in batch.records) {
                upsertedIds.add(record.metadata.id)
            }
            val result = ArrayList<String>()
            // Deleted ids keep their batch order, and duplicates are not removed.
            for (id in batch.deletedIds) {
                if (id !in upsertedIds) {
                    result.add(id)
                }
            }
            return result
        }

        /** Origin days of a record, from this run's aggregates or else from the steps index. */
        fun queryOriginDays(
            map: MutableMap<String, DayAggregate?>,
            reader: HealthChangesReader,
            recordId: String
        ): Set<OriginDay> {
            if (map.containsKey(recordId)) {
                // A null entry means the record was deleted earlier in this run, so it yields no
                // origin days and the index is not consulted.
                return map[recordId]?.originDays() ?: emptySet()
            }
            val database = reader.database
            val result = LinkedHashSet<OriginDay>()
            // Chunking bounds the bound parameters per query; with one id a single query runs.
            for (chunk in LinkedHashSet(listOf(recordId)).toList().chunked(499)) {
                val db = database.helper.writableDatabase
                val sql = "SELECT origin, local_day FROM steps_index WHERE account_handle = ? AND record_id IN (" +
                    LazyUtils.placeholders(chunk.size) + ") ORDER BY local_day, origin"
                // The account handle comes first to match the first placeholder, followed by the
                // chunk's ids in order.
                val args = arrayOf(database.accountHandle) + chunk.toTypedArray()
                db.rawQuery(sql, args).use { cursor ->
                    while (cursor.moveToNext()) {
                        result.add(OriginDay(cursor.getString(0), LocalDate.parse(cursor.getString(1))))
                    }
                }
            }
            return result
        }
    }
}
