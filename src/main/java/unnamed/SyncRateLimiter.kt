package unnamed

import android.content.SharedPreferences
import java.time.Clock
import java.time.Duration
import java.time.Instant

/**
 * The manual-sync slot: at most one manual sync per [WINDOW]. [storedSlot] reads the recorded slot
 * (null when none), [slotWriter] records a new one; both use prefs "dl-health-sync-limit".
 */
class SyncRateLimiter(
    @JvmField val storedSlot: () -> Instant?,
    @JvmField val slotWriter: PrefsAction,
) {
    @JvmField
    val clock: Clock = Clock.systemUTC()

    companion object {
        @JvmField
        val WINDOW: Duration = Duration.ofMinutes(1)
    }
}

/** Writes one value into [prefs]; the kind picks which: 2 = the manual-sync slot "last_manual_due_at". */
class PrefsAction(private val prefs: SharedPreferences, private val kind: Byte) {
    fun write(value: Instant) {
        when (kind) {
            // Stored as epoch milliseconds; SwitchTask kind 9 reads it back.
            2.toByte() -> prefs.edit().putLong("last_manual_due_at", value.toEpochMilli()).apply()
            else -> throw IllegalArgumentException("No preference for kind $kind")
        }
    }
}

/** What the sync-side services share: the credential store and the work scheduler. */
class SyncEnvironment(
    @JvmField val settings: SyncRepository,
    @JvmField val scheduler: AppStartupInitializer,
)
