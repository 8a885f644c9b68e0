package unnamed

import android.content.Context
import android.os.Build
import android.provider.Settings
import java.time.Instant
import java.util.Locale
import java.util.UUID

/** A pairing-screen state (rendered by StateBinder kind 0). */
interface UiState

/** What a BusyState waits for: CHECKING (preview, cancellable) or CONNECTING (claim). */
enum class Step { CHECKING, CONNECTING }

/**
 * Code entry. retryable: the last code may be sent again (code keeps it, pasted tells whether it
 * came from a link). retryAtMillis: elapsedRealtime until which a rate limit blocks submitting.
 */
data class EntryState(
    @JvmField val error: PairingError? = null,
    @JvmField val retryable: Boolean = false,
    @JvmField val retryAtMillis: Long = 0L,
    @JvmField val code: String? = null,
    @JvmField val pasted: Boolean = false,
) : UiState {
    val blockedUntil: Long get() = retryAtMillis

    /** True when the typed text is the code this entry offers to retry. */
    fun isValid(typed: String): Boolean = code != null && normalizeCode(typed) == code
}

/**
 * The preview was accepted: the user confirms the account. enableAt is the elapsedRealtime from
 * which Connect may be pressed (Long.MAX_VALUE: not yet); age is the code's age in minutes.
 */
data class ConfirmState(
    @JvmField val code: String,
    @JvmField val targetAccountName: String?,
    @JvmField val targetAccountId: String?,
    @JvmField val createdAt: Instant,
    @JvmField val expiresAt: Instant,
    @JvmField val currentAccount: CollectorCredential?,
    @JvmField val age: Long,
    @JvmField val enableAt: Long,
) : UiState {
    val confirmableAt: Long get() = enableAt
    val existingConnection: CollectorCredential? get() = currentAccount
}

/** Claimed and stored; the Health Connect permission request is to be launched for request (the connection id). */
data class ConnectingState(@JvmField val request: String) : UiState

/** The Health Connect permission request for connection request is running. */
data class PermissionRequestState(@JvmField val request: String) : UiState {
    val id: String get() = request
}

/** Pairing is over: open destination and close the screen. */
data class ExitState(@JvmField val destination: ActivityIntents) : UiState

/** Close the screen. */
object FinishState : UiState

/** Block run by SuspendHelpers.runLabelled. */
typealias SuspendBlock = suspend () -> Any?

/** Account ids the collector hands out; anything else counts as unknown. */
object AccountIds {
    @JvmField
    val PATTERN = Regex("[A-Za-z0-9_-]{1,128}")
}

/** Pairing codes: 12 letters or digits; spaces and dashes are ignored, case is folded. */
object PairingCodes {
    @JvmStatic
    fun normalize(raw: String?): String? = normalizeCode(raw)
}

/** The normalised code, or null when raw is not a pairing code. */
fun normalizeCode(raw: String?): String? {
    if (raw == null) return null
    val code = raw.filterNot { it.isWhitespace() || it == '-' }.uppercase(Locale.ROOT)
    return if (code.length == 12 && code.all { it in 'A'..'Z' || it in '0'..'9' }) code else null
}

/** Key under which a credential's local data (outbox, runs) is kept. */
fun localDataKey(credential: CollectorCredential): String = credential.accountHandle ?: credential.connectionId

/** This phone as the collector sees it when a code is claimed. */
data class DeviceIdentity(
    @JvmField val id: String,
    @JvmField val name: String,
) {
    companion object {
        /** A random id kept in the app's preferences, and the device's user-visible name. */
        @JvmStatic
        fun of(context: Context): DeviceIdentity {
            val prefs = context.applicationContext.getSharedPreferences("dl-health-device", Context.MODE_PRIVATE)
            val id =
                prefs.getString("device_id", null) ?: UUID.randomUUID().toString().also {
                    prefs.edit().putString("device_id", it).apply()
                }
            val name =
                Settings.Global.getString(context.contentResolver, "device_name")
                    ?: listOf(Build.MANUFACTURER, Build.MODEL).filter { !it.isNullOrBlank() }.joinToString(" ")
            return DeviceIdentity(id, name.ifBlank { "Android" })
        }
    }
}

/**
 * Where pairing ends: the newly paired connection (token = its connection id). Opened after the
 * one-time notification prompt, if any; its token is kept across recreation meanwhile.
 */
class PairedDestination(@JvmField val token: String) : ActivityIntents()
