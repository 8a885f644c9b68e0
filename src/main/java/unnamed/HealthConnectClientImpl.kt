/*
 * Adapts the Health Connect client to the gateway: change tokens and batches, permission and
 * feature checks, paged record reads, per-source daily step totals and workout aggregates. The
 * client is built lazily from the application context. aggregateByDay builds on readRecordsPage
 * and splits step records across day bounds by elapsed time. aggregate turns absent, non-finite or
 * sample-less results into nulls.
 */
package unnamed

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.HealthConnectFeatures
import androidx.health.connect.client.records.ActiveCaloriesBurnedRecord
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.aggregate.AggregateMetric
import androidx.health.connect.client.changes.DeletionChange
import androidx.health.connect.client.changes.UpsertionChange
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.request.AggregateRequest
import androidx.health.connect.client.request.ChangesTokenRequest
import androidx.health.connect.client.request.ReadRecordsRequest
import androidx.health.connect.client.time.TimeRangeFilter
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.reflect.KClass

class HealthConnectClientImpl(context: Context) : HealthConnectGateway {
  @JvmField
  val context: Context = context.applicationContext
  /**
   * getOrCreate runs only on the first read of client, and later reads reuse that instance.
   */
  val clientLazy: Lazy<HealthConnectClient> = lazy { HealthConnectClient.getOrCreate(this.context) }
  val client: HealthConnectClient get() = clientLazy.value

  /**
   * Uses the static status call, so reading it never creates the client.
   */
  override val sdkStatus: Int get() = HealthConnectClient.getSdkStatus(context, "com.google.android.apps.healthdata")

  override suspend fun getChangesToken(recordType: KClass<out Record>): String {
    return client.getChangesToken(ChangesTokenRequest(setOf(recordType)))
  }

  override suspend fun getGrantedPermissions(): Set<String> {
    return client.permissionController.getGrantedPermissions()
  }

  override suspend fun isFeatureAvailable(): Boolean {
    // The && short-circuit keeps the client from being created when the SDK is not available.
    return sdkStatus == HealthConnectClient.SDK_AVAILABLE && client.features.getFeatureStatus(HealthConnectFeatures.FEATURE_READ_HEALTH_DATA_IN_BACKGROUND) == HealthConnectFeatures.FEATURE_STATUS_AVAILABLE
  }

  override suspend fun <T : Record> readRecordsPage(
    type: KClass<T>,
    start: Instant,
    end: Instant
  ): List<T> {
    val records = ArrayList<T>()
    // A null token asks for the first page, and each later request passes the previous response's
    // token.
    var token: String? = null
    while (true) {
      val page = client.readRecords(ReadRecordsRequest(type, TimeRangeFilter.between(start, end), pageToken = token))
      records += page.records
      val previousToken = token
      // An empty token is treated as no token, which ends the loop.
      token = page.pageToken?.takeUnless(String::isEmpty)
      // A repeated token would fetch the same page forever, so the read fails instead.
      if (token != null && token == previousToken) throw IllegalStateException("Health Connect returned the same page token twice")
      if (token == null) return records
    }
  }

  override suspend fun aggregateByDay(
    date: LocalDate,
    zoneId: ZoneId
  ): List<DailyAggregate> {
    // Bounds are the zone's local midnights, so a day may last 23 or 25 hours across a DST change.
    val start = date.atStartOfDay(zoneId).toInstant()
    val end = date.plusDays(1).atStartOfDay(zoneId).toInstant()
    // Records that began on the previous day may still reach into this one.
    val records = readRecordsPage(StepsRecord::class, start.minus(ONE_DAY), end)
    // Groups records by origin package name and drops blank names. Results are sorted by steps,
    // highest first.
    return records
      .groupBy { it.metadata.dataOrigin.packageName }
      .filterKeys { !it.isBlank() }
      .mapNotNull { (dataType, entries) ->
        val counted = entries.mapNotNull { record ->
          val overlapCount = when {
            /**
             * A record without positive duration counts fully if it starts in [start, end),
             * otherwise not at all.
             */
            !record.endTime.isAfter(record.startTime) -> {
              if (record.startTime.isBefore(start) || !record.startTime.isBefore(end)) 0L else record.count
            }

            else -> {
              val overlapStart = if (record.startTime >= start) record.startTime else start
              val overlapEnd = if (record.endTime <= end) record.endTime else end
              if (!overlapEnd.isAfter(overlapStart)) {
                0L
              } else {
                // Share of the record's steps that falls inside the day, by elapsed time.
                val durationMillis = Duration.between(record.startTime, record.endTime).toMillis().coerceAtLeast(1)
                val endMillis = Duration.between(record.startTime, overlapEnd).toMillis()
                val startMillis = Duration.between(record.startTime, overlapStart).toMillis()
                // Both clipped bounds become cumulative step counts that are then subtracted, so
                // shares on either side of a shared boundary add up exactly. Example: 1000 steps
                // from 23:00 to 01:00 gives durationMillis 7,200,000. For the later day,
                // overlapStart is 3,600,000 ms in, which gives 1000 - 500 = 500 steps.
                endMillis.coerceIn(0, durationMillis) * record.count / durationMillis - startMillis.coerceIn(0, durationMillis) * record.count / durationMillis
              }
            }
          }
          // Records that contribute no steps are dropped, so a group left empty yields no entry.
          overlapCount.takeIf { it > 0 }?.let { count ->
            record to count
          }
        }
        if (counted.isEmpty()) {
          null
        } else {
          // device and recording method are kept only when all counted records share one value.
          // Otherwise they become null and 0.
          DailyAggregate(
            dataType,
            counted.sumOf { it.second },
            counted.mapTo(HashSet()) { it.first.metadata.device }.singleOrNull(),
            counted.mapTo(HashSet()) { it.first.metadata.recordingMethod }.singleOrNull() ?: 0
          )
        }
      }
      .sortedWith(compareByDescending { it.steps })
  }

  override suspend fun aggregate(
    start: Instant,
    end: Instant,
    metrics: Set<HealthMetric>
  ): WorkoutMetrics {
    // Each requested metric maps to aggregate metrics. Heart rate also asks for a measurement
    // count.
    val requested = buildSet<AggregateMetric<*>> {
      if (metrics.contains(HealthMetric.DISTANCE)) {
        add(DistanceRecord.DISTANCE_TOTAL)
      }
      if (metrics.contains(HealthMetric.CALORIES)) {
        add(ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL)
      }
      if (metrics.contains(HealthMetric.HEART_RATE)) {
        add(HeartRateRecord.BPM_AVG)
        add(HeartRateRecord.BPM_MAX)
        add(HeartRateRecord.MEASUREMENTS_COUNT)
      }
      if (metrics.contains(HealthMetric.STEPS)) {
        add(StepsRecord.COUNT_TOTAL)
      }
    }
    // An empty request or a non-positive range returns EMPTY without calling the client.
    if (requested.isEmpty() || !end.isAfter(start)) {
      return WorkoutMetrics.EMPTY
    }
    val aggregate = client.aggregate(AggregateRequest(requested, TimeRangeFilter.between(start, end), emptySet()))
    val distance = aggregate[DistanceRecord.DISTANCE_TOTAL]?.inMeters
    val calories = aggregate[ActiveCaloriesBurnedRecord.ACTIVE_CALORIES_TOTAL]?.inKilocalories
    val heartRate = aggregate[HeartRateRecord.BPM_AVG]
    val heartRateLimit = aggregate[HeartRateRecord.BPM_MAX]
    val sampleCount = aggregate[HeartRateRecord.MEASUREMENTS_COUNT]
    val steps = aggregate[StepsRecord.COUNT_TOTAL]
    // Heart-rate values are only reported when samples were counted.
    val hasSamples = (sampleCount ?: 0L) > 0L
    // Non-finite distance or calories become null, and steps pass through unchanged.
    return WorkoutMetrics(
      distance?.takeIf { it.isFinite() },
      calories?.takeIf { it.isFinite() },
      if (hasSamples) heartRate else null,
      if (hasSamples) heartRateLimit else null,
      steps
    )
  }

  override suspend fun getChanges(token: String): ChangesBatch {
    // Upserted records and deleted ids go into separate lists. The next token, hasMore and the
    // expiry flag are passed on for further paging.
    val changes = client.getChanges(token)
    return ChangesBatch(
      changes.changes.filterIsInstance<UpsertionChange>().map { it.record },
      changes.changes.filterIsInstance<DeletionChange>().map { it.recordId },
      changes.nextChangesToken,
      changes.hasMore,
      changes.changesTokenExpired
    )
  }

  companion object {
    val ONE_DAY: Duration = Duration.ofDays(1)
  }
}
