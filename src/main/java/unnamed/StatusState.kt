package unnamed

import java.time.Instant

// The status screen's state, published by MelviTixSyncManager and rendered by StateBinder (kind 1).
// Fields are @JvmField because StateBinder (Java) reads them directly. The enum orders are the
// ones StateBinder's ordinal switches rely on: do not reorder.

/** What the status screen shows. data is null until the first refresh has finished. */
data class StatusUiState(
    @JvmField val data: StatusData?,
    /** The confirmed action that is running, if any; all action buttons are disabled meanwhile. */
    @JvmField val pendingAction: PendingAction?,
    /** The result of the last action, shown as feedback until the next one starts. */
    @JvmField val lastResult: ActionResult?,
)

data class StatusData(
    @JvmField val connection: ConnectionState,
    @JvmField val permissions: PermissionSnapshot,
    /** A sync run is in progress right now. */
    @JvmField val syncing: Boolean,
    @JvmField val lastRun: LastSyncRun?,
    /** A newer app build is required or available (the update card), or null. */
    @JvmField val update: UpdateStatus?,
    @JvmField val notificationsEnabled: Boolean,
)

/** A confirmed status action while it runs. */
enum class PendingAction { DISCONNECT, RESET }

/** The outcome of a status action (sync request, disconnect, reset). */
enum class ActionResult {
    SYNC_REQUESTED,
    DISCONNECTED,
    /** The collector could not be reached (network failure or timeout). */
    DISCONNECT_UNREACHABLE,
    /** The collector answered but did not confirm the disconnect. */
    DISCONNECT_NOT_CONFIRMED,
    /** No readable connection was stored, so nothing could be disconnected. */
    DISCONNECT_UNREADABLE,
    RESET_DONE,
    /** The stored connection was readable again, so nothing was reset. */
    RESET_SKIPPED,
    /** The disconnect failed with an unexpected error. */
    DISCONNECT_FAILED,
    /** The reset failed with an unexpected error. */
    RESET_FAILED,
}

/** The connection as the status screen shows it. */
sealed class ConnectionState

/** Connected; account is the account hint the collector gave at pairing, if any. */
data class Connected(@JvmField val account: String?) : ConnectionState()

/** Not connected; reason says why the last connection ended, when that is known. */
data class ConnectionError(@JvmField val reason: RevocationKind?) : ConnectionState()

/** The stored connection could not be read (secure storage unavailable): offers a reset. */
object ConnectionUnavailable : ConnectionState()

/** Why the collector ended a connection (also the kind of the account notice). */
enum class RevocationKind { REVOKED, ACCOUNT_DELETION, CONSENT_MISSING }

/** The last finished sync run. */
class LastSyncRun(
    @JvmField val finishedAt: Instant,
    @JvmField val trigger: SyncTrigger,
    @JvmField val outcome: SyncResultKind,
    /** Entries the collector accepted in that run. */
    @JvmField val entryCount: Int,
    /** Problems of that run, in declaration order, each once. */
    @JvmField val problems: List<SyncErrorReason>,
    /** Record types whose read Health Connect refused, sorted by name. */
    @JvmField val refusedTypes: List<RecordType>,
)

enum class SyncResultKind {
    COMPLETED,
    COMPLETED_WITH_PROBLEMS,
    WILL_RETRY,
    PAUSED,
    UPDATE_REQUIRED,
    INTERRUPTED,
    FAILED,
}

enum class SyncErrorReason {
    DATA_PERMISSION_MISSING,
    BACKGROUND_PERMISSION_MISSING,
    READ_REFUSED,
    HEALTH_CONNECT_UNAVAILABLE,
    HEALTH_CONNECT_ERROR,
    NETWORK,
    SERVER_REFUSED_DATA,
    TIME_ZONE_REFUSED,
    KEY_NOT_ACCEPTED_NOW,
    SECURE_STORAGE_UNAVAILABLE,
    EXPIRED_DROPPED,
    UNREADABLE_DROPPED,
    UNEXPECTED,
}

/**
 * How syncing runs: in the background (periodic work), only when the app opens because the
 * background-read permission or feature is missing, or not at all (no active connection).
 */
enum class SyncMode { BACKGROUND, APP_OPEN_PERMISSION, APP_OPEN_FEATURE, DISABLED }

/** Which feedback slot of the status screen shows the action message. */
enum class FeedbackKind { SYNC, DISCONNECT_PROGRESS, DISCONNECT_PROBLEM, CONNECTION }

// Health Connect state as HealthConnectAvailability reports it.

data class PermissionSnapshot(
    @JvmField val healthConnect: HealthConnectState,
    /** Per feature: granted or not; empty when the granted permissions could not be read. */
    @JvmField val granted: Map<PermissionType, Boolean>,
    /** Null when it could not be determined. */
    @JvmField val background: BackgroundState?,
)

enum class HealthConnectState { AVAILABLE, UPDATE_REQUIRED, UNAVAILABLE }

enum class PermissionType { SLEEP, EXERCISE, STEPS, WORKOUT_DETAILS }

enum class BackgroundState { ALLOWED, NOT_ALLOWED, FEATURE_UNAVAILABLE }

/** The when-tables StateBinder switches on (enum ordinal to case number, 0 = no case). */
object StatusMappings {
    @JvmField
    val CONNECTION_ERROR_REASON: IntArray =
        whenTable(RevocationKind.entries.size, RevocationKind.REVOKED, RevocationKind.ACCOUNT_DELETION, RevocationKind.CONSENT_MISSING)

    @JvmField
    val BACKGROUND_STATE: IntArray =
        whenTable(BackgroundState.entries.size, BackgroundState.ALLOWED, BackgroundState.NOT_ALLOWED, BackgroundState.FEATURE_UNAVAILABLE)

    @JvmField
    val SYNC_MODE: IntArray =
        whenTable(SyncMode.entries.size, SyncMode.BACKGROUND, SyncMode.APP_OPEN_PERMISSION, SyncMode.APP_OPEN_FEATURE)
}

/** Background-read state to sync mode (1 BACKGROUND, 2 APP_OPEN_PERMISSION, 3 APP_OPEN_FEATURE). */
object SyncModeMappings {
    @JvmField
    val BACKGROUND_STATE: IntArray =
        whenTable(BackgroundState.entries.size, BackgroundState.ALLOWED, BackgroundState.NOT_ALLOWED, BackgroundState.FEATURE_UNAVAILABLE)
}
