package unnamed

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.SleepSessionRecord
import androidx.health.connect.client.records.StepsRecord
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/**
 * Base of the companions of the app's enums. Java code reaches the lookups through the static
 * forms below (DispatchedTask reads a runs row this way).
 */
abstract class EnumCompanion {
    companion object {
        @JvmStatic
        fun syncTriggerOf(tag: String?): SyncTrigger? = SyncTrigger.fromTag(tag)

        @JvmStatic
        fun outcomeOf(code: String?): RecordReadResult? = RecordReadResult.fromCode(code)
    }
}

/** What started a sync. [label] is the wire form: the worker input "trigger" and `runs.trigger`. */
enum class SyncTrigger(@JvmField val label: String) {
    PERIODIC("periodic"),
    MANUAL("manual"),
    APP_OPEN("app_open"),
    BOOTSTRAP("bootstrap");

    companion object : EnumCompanion() {
        @JvmStatic
        fun fromTag(tag: String?): SyncTrigger? = entries.firstOrNull { it.label == tag }
    }
}

/** Result of one sync run as the worker sees it. */
enum class SyncOutcome {
    SUCCESS,
    RETRY,
    FAILED,
}

/** Outcome stored in `runs.outcome`; [key] is the stored text. */
enum class RunState(@JvmField val key: String) {
    RUNNING("running"),
    SUCCEEDED("succeeded"),
    PARTIAL("partial"),
    RETRY("retry"),
    PAUSED("paused"),
    UPDATE_REQUIRED("update_required"),
    INTERRUPTED("interrupted"),
    CANCELLED("cancelled"),
    FAILED("failed"),
    SKIPPED("skipped");

    companion object : EnumCompanion()
}

/** The Health Connect record types the sync reads. */
enum class RecordType(
    @JvmField val key: String,
    @JvmField val wireName: String,
    val recordType: KClass<out Record>,
) {
    SLEEP("sleep", "sleep_session", SleepSessionRecord::class),
    EXERCISE("exercise", "workout", ExerciseSessionRecord::class),
    STEPS("steps", "steps", StepsRecord::class);

    fun readPermission(): String = HealthPermission.getReadPermission(recordType)
}

/** How reading one record type went in a run; [code] is the stored text. */
enum class RecordReadResult(@JvmField val code: String) {
    READ("read"),
    UNCHANGED("unchanged"),
    DATA_PERMISSION_MISSING("permission_missing"),
    BACKGROUND_PERMISSION_MISSING("background_permission_missing"),
    READ_REFUSED("read_refused"),
    HEALTH_CONNECT_ERROR("health_connect_error"),
    HEALTH_CONNECT_UNAVAILABLE("health_connect_unavailable"),
    NOT_READ("not_read");

    companion object : EnumCompanion() {
        @JvmStatic
        fun fromCode(code: String?): RecordReadResult? = entries.firstOrNull { it.code == code }
    }
}

/** Upload counters of a run (the runs columns of the same names). */
class SyncTotals(
    @JvmField val sent: Int,
    @JvmField val accepted: Int,
    @JvmField val updated: Int,
    @JvmField val deleted: Int,
    @JvmField val rejected: Int,
) {
    override fun equals(other: Any?): Boolean =
        other is SyncTotals && sent == other.sent && accepted == other.accepted &&
            updated == other.updated && deleted == other.deleted && rejected == other.rejected

    override fun hashCode(): Int = listOf(sent, accepted, updated, deleted, rejected).hashCode()

    override fun toString(): String =
        "SyncTotals(sent=$sent, accepted=$accepted, updated=$updated, deleted=$deleted, rejected=$rejected)"

    companion object {
        @JvmField
        val EMPTY = SyncTotals(0, 0, 0, 0, 0)
    }
}

/** What one HealthImportSyncer.syncBatches call ended with. */
sealed class SyncResult {
    /** Every claimed batch was acknowledged (or the call limit was reached). */
    data class Success(val totals: SyncTotals) : SyncResult()

    /** The collector refused a batch as a whole; [reason] is its code or `batch_status_N`. */
    data class Rejected(val reason: String) : SyncResult()

    /** A transient failure; the items stay queued. [totals] are the batches committed before. */
    data class Retry(val reason: String, val totals: SyncTotals) : SyncResult()

    /** A 401 that names a failure code; the credential is no longer usable. */
    data class Unauthorized(val code: String) : SyncResult()

    /** The collector no longer accepts this contract version. */
    data class UnsupportedVersion(val latestSupportedContractVersion: String) : SyncResult()
}
