package unnamed

import android.database.Cursor
import java.time.Instant
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/** One outbox_items row as read for batching; [entityId] is the item_key column. */
class OutboxRow(
    @JvmField val id: Long,
    @JvmField val kind: String,
    @JvmField val entityId: String?,
    @JvmField val payload: String,
)

/** A queued record, claimed into batch [batchId]. */
class RecordEntry(
    private val rowId: Long,
    @JvmField val batchId: String,
    @JvmField val payload: RecordEnvelope,
) : OutboxEntry {
    override fun getId(): Long = rowId
}

/** A queued deletion, claimed into batch [batchId]. */
class DeletionEntry(
    private val rowId: Long,
    @JvmField val batchId: String,
    @JvmField val payload: DeletionPayload,
) : OutboxEntry {
    override fun getId(): Long = rowId
}

/** Outbox rows dropped while batching because they could not be decoded. */
class QuarantineReport {
    @JvmField
    var count: Int = 0

    @JvmField
    val reasons: LinkedHashSet<String> = LinkedHashSet()
}

/** Told how many unreadable rows a claim dropped. */
fun interface BatchCallback {
    fun onDropped(count: Int)
}

/** Device of a record as sent to the collector. */
@Serializable
class DeviceInfo(
    val manufacturer: String?,
    val model: String?,
    val type: String?,
)

/** One record as sent to the collector (and stored as outbox payload JSON). */
@Serializable
class RecordEnvelope(
    val type: String,
    val clientRecordId: String?,
    val lastModified: Long?,
    val origin: String,
    val device: DeviceInfo?,
    val recordingMethod: String,
    val startTime: String,
    val startUtcOffsetMinutes: Int?,
    val endTime: String,
    val endUtcOffsetMinutes: Int?,
    val attributes: JsonObject,
) {
    /** Health Connect record id (or derived item key) that deletions refer to. */
    var id: String? = null
}

/** One deletion as sent to the collector: the id a record was sent with. */
@Serializable
class DeletionPayload(
    val id: String,
    val type: String? = null,
)

/** A change to queue in the outbox; changes with the same non-null key replace each other. */
interface OutboxChange {
    fun itemKey(): String?
}

/** A new or updated record. */
class RecordChange(@JvmField val record: RecordEnvelope) : OutboxChange {
    override fun itemKey(): String? = record.id
}

/** A change that removes something sent before. */
interface DeletionChange : OutboxChange {
    fun deletion(): DeletionPayload
}

/** A Health Connect record deleted by id. */
class DeletedRecordChange(val id: String) : DeletionChange {
    override fun itemKey(): String = id

    override fun deletion(): DeletionPayload = DeletionPayload(id)
}

/** A derived item (a day's steps of one origin) that no longer exists. */
class DeletedItemChange(val key: String, val type: String) : DeletionChange {
    override fun itemKey(): String = key

    override fun deletion(): DeletionPayload = DeletionPayload(key, type)
}

/** Reads column 0 of each row as a String; null once the rows run out. */
class CursorColumnReader(private val cursor: Cursor, private val kind: Byte) : () -> String? {
    override fun invoke(): String? = if (cursor.moveToNext()) cursor.getString(0) else null
}

/** A contract rejection with the instant it was seen. */
data class ContractRejectionEvent(val rejection: Triple<*, *, *>, val at: Instant)

/** The collector app description sent with each batch. */
@Serializable
class AppInfo(
    val kind: String,
    val version: String,
)

/** Why the batches are sent: [id] is the run's trigger label. */
class BatchContext(val id: String)

/** Body of POST api/health-import/batches. */
@Serializable
class BatchRequest(
    val batchId: String,
    val collector: AppInfo,
    val batchContext: String,
    val createdAtUtc: String,
    val timezone: String,
    val items: List<RecordEnvelope>,
    val deletions: List<DeletionPayload>,
)

/** 2xx answer to a batch. */
@Serializable
class BatchAck(
    val accepted: Int = 0,
    val updated: Int = 0,
    val deleted: Int = 0,
    val rejected: List<@Serializable(with = ImportRejectionSerializer::class) ImportRejection> = emptyList(),
)
