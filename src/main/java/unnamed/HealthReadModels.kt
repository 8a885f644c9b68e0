package unnamed

import java.time.LocalDate

/** What reading one record type produced, with the changes token to resume from. */
class UpdateResult(
    /** RecordChange and DeletedRecordChange items (sleep and workouts). */
    val changes: List<Any>,
    /** The token to store for the next run; null forgets the stored one. */
    @JvmField val token: String?,
    /** Whether the whole lookback window was read instead of changes. */
    val initial: Boolean,
    /** Steps: local days whose per-origin totals must be sent again. */
    val dirtyDays: Set<LocalDate> = emptySet(),
    /** Steps: origin days touched (or gone) in this read. */
    val originDays: Set<OriginDay> = emptySet(),
    /** Steps: the records to write to the steps index. */
    val page: DayPage? = null,
) {
    companion object {
        /** Nothing read; the stored token is dropped. */
        @JvmField
        val EMPTY = UpdateResult(emptyList(), null, false)
    }
}

/** A data origin (package) on one local day. */
data class OriginDay(val origin: String, val day: LocalDate)

/** A steps record by the local days it covers. */
class DayAggregate(
    val id: String,
    val origin: String,
    val days: List<LocalDate>,
) {
    fun originDays(): Set<OriginDay> = days.mapTo(LinkedHashSet()) { OriginDay(origin, it) }
}

/**
 * Steps records to store in the steps index. A [full] page replaces the account's index; otherwise
 * it updates [aggregates] and drops [removedIds]. Days before [cutoff] are not kept.
 */
class DayPage(
    val full: Boolean,
    val aggregates: List<DayAggregate>,
    val removedIds: Set<String>,
    val cutoff: LocalDate,
)

/** The outbox database as HealthChangesReader reads it, for one account. */
class AccountDatabase(
    @JvmField val helper: OutboxDatabaseHelper,
    @JvmField val accountHandle: String,
)
