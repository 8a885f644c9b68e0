package unnamed

import androidx.health.connect.client.records.Record
import java.io.Serializable
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.reflect.KClass

/**
 * Wraps a delegate [HealthConnectGateway] in one of two modes:
 *  - counting (mode 0): counts each operation by name and passes it through unchanged, and
 *  - filtering (mode 1): drops records and per-origin step entries whose data origin is the
 *    given package, passing everything else through unchanged.
 * The counter map is not synchronized.
 */
class UsageTrackingClient private constructor(
    val mode: Byte,
    val counter: HealthConnectGateway,
    val default: Serializable,
) : HealthConnectGateway {

    constructor(delegate: HealthConnectGateway) : this(
        mode = 0,
        counter = delegate,
        default = LinkedHashMap<String, Int>(),
    )

    constructor(delegate: HealthConnectGateway, exportedPackage: String) : this(
        mode = 1,
        counter = delegate,
        default = exportedPackage,
    )

    /**
     * This only holds in counting mode. In filtering mode default is the package name, so this
     * cast, and read, throw.
     */
    @Suppress("UNCHECKED_CAST")
    private val ints get() = default as LinkedHashMap<String, Int>

    /** Total number of counted operations. */
    val read get() = ints.values.sum()

    override suspend fun <T : Record> readRecordsPage(
        type: KClass<T>,
        start: Instant,
        end: Instant,
    ): List<T> = when (mode.toInt()) {
        // Only records from the given package are dropped; records from every other origin pass
        // through in their original order.
        1 -> counter.readRecordsPage(type, start, end).filter {
            it.metadata.dataOrigin.packageName != default
        }

        else -> {
            count(value = "read")
            counter.readRecordsPage(type, start, end)
        }
    }

    override suspend fun aggregateByDay(
        date: LocalDate,
        zone: ZoneId,
    ): List<DailyAggregate> = when (mode.toInt()) {
        1 -> {
            counter.aggregateByDay(date, zone).filter {
                // Buckets are dropped when their origin equals the package name.
                it.origin != default
            }
        }

        else -> {
            count(value = "stepsByOrigin")
            counter.aggregateByDay(date, zone)
        }
    }

    override suspend fun aggregate(start: Instant, end: Instant, metrics: Set<HealthMetric>): WorkoutMetrics =
        when (mode.toInt()) {
            // Filtering mode passes aggregates through unfiltered.
            1 -> counter.aggregate(start, end, metrics)

            else -> {
                count(value = "aggregate")
                counter.aggregate(start, end, metrics)
            }
        }

    override suspend fun getChangesToken(qualifiedName: KClass<out Record>): String = when (mode.toInt()) {
        1 -> counter.getChangesToken(qualifiedName)

        else -> {
            count(value = "token")
            counter.getChangesToken(qualifiedName)
        }
    }

    override suspend fun isFeatureAvailable(): Boolean = when (mode.toInt()) {
        1 -> counter.isFeatureAvailable()

        else -> {
            count(value = "feature")
            counter.isFeatureAvailable()
        }
    }

    override suspend fun getGrantedPermissions(): Set<String> = when (mode.toInt()) {
        1 -> counter.getGrantedPermissions()

        else -> {
            count(value = "granted")
            counter.getGrantedPermissions()
        }
    }

    /**
     * This call passes straight through in both modes and is never counted.
     */
    override val sdkStatus: Int get() = counter.sdkStatus

    override suspend fun getChanges(token: String): ChangesBatch = when (mode.toInt()) {
        1 -> {
            val second = default
            val active = counter.getChanges(token)
            // Only the first list is filtered; the other four fields are copied into the new
            // ChangesBatch unchanged.
            val filtered = active.records.filter { it.metadata.dataOrigin.packageName != second }
            ChangesBatch(filtered, active.deletedIds, active.nextToken, active.hasMore, active.tokenExpired)
        }

        else -> {
            count(value = "changes")
            counter.getChanges(token)
        }
    }

    /**
     * Each key counts up from 0. For example, two "read" calls and one "token" call give read = 3.
     */
    fun count(value: String) {
        val key = value
        val map = ints
        map[key] = (map[key] ?: 0) + 1
    }
}
