package unnamed

import androidx.health.connect.client.records.metadata.Metadata
import java.time.Instant
import java.time.ZoneOffset
import kotlinx.serialization.json.JsonObjectBuilder

/** Kotlin entry to [HealthConnectMapper.toRecord]: the attributes are written by a builder lambda. */
object EntryMapper {
    fun toEntry(
        type: String,
        metadata: Metadata,
        start: Instant,
        startZoneOffset: ZoneOffset?,
        end: Instant,
        endZoneOffset: ZoneOffset?,
        attributes: JsonObjectBuilder.() -> Unit,
    ): RecordEnvelope =
        HealthConnectMapper.toRecord(type, metadata, start, startZoneOffset, end, endZoneOffset, attributes)
            // Deletions name the Health Connect id, so the record carries it too.
            .also { it.id = metadata.id }
}
