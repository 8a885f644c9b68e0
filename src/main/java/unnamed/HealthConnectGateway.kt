package unnamed

import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.metadata.Device
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.reflect.KClass

/**
 * The app's view of Health Connect. [HealthConnectClientImpl] talks to the system provider; the
 * sync, the status screen and the scheduling gate read through this interface.
 */
interface HealthConnectGateway {
    /** HealthConnectClient.getSdkStatus for the provider package: 1 unavailable, 2 update required, 3 available. */
    val sdkStatus: Int

    suspend fun getChangesToken(recordType: KClass<out Record>): String

    suspend fun getGrantedPermissions(): Set<String>

    /** Whether reading in the background is offered by the provider. */
    suspend fun isFeatureAvailable(): Boolean

    /** All records of [type] in [start, end), read page by page. */
    suspend fun <T : Record> readRecordsPage(type: KClass<T>, start: Instant, end: Instant): List<T>

    /** Steps per data origin for one local day, most steps first. */
    suspend fun aggregateByDay(date: LocalDate, zoneId: ZoneId): List<DailyAggregate>

    suspend fun aggregate(start: Instant, end: Instant, metrics: Set<HealthMetric>): WorkoutMetrics

    suspend fun getChanges(token: String): ChangesBatch

    /** Workout summary values, limited to the metrics whose read permission is granted. */
    suspend fun readWorkoutMetrics(start: Instant, end: Instant, permissions: Set<String>): WorkoutMetrics =
        aggregate(start, end, HealthMetric.entries.filterTo(LinkedHashSet()) { it.readPermission() in permissions })
}

/** The workout aggregates the sync can ask for, each with the record type it reads. */
enum class HealthMetric(val recordType: KClass<out Record>) {
    DISTANCE(DistanceRecord::class),
    CALORIES(ActiveCaloriesBurnedRecord::class),
    HEART_RATE(HeartRateRecord::class),
    STEPS(StepsRecord::class);

    fun readPermission(): String = HealthPermission.getReadPermission(recordType)
}

/** One page of Health Connect changes. */
class ChangesBatch(
    val records: List<Record>,
    val deletedIds: List<String>,
    val nextToken: String,
    val hasMore: Boolean,
    val tokenExpired: Boolean,
)

/** Steps of one data origin on one local day. */
data class DailyAggregate(
    val origin: String,
    val steps: Long,
    val device: Device?,
    val recordingMethod: Int,
)
