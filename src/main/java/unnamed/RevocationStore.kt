package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.time.Instant

/** A stored revocation of the connection, as the status screen reads it. */
data class Revocation(val kind: RevocationKind, val revokedAt: Instant)

/**
 * Remembers that the collector ended the connection (revoked, account deletion, consent missing)
 * and tells the user with notification 3501. [notificationCanceller] removes that notification.
 */
class RevocationStore(context: Context, private val notificationCanceller: () -> Any?) {
    @JvmField
    val appContext: Context = context.applicationContext

    @JvmField
    val prefs: SharedPreferences =
        appContext.getSharedPreferences("dl-health-notices", Context.MODE_PRIVATE)

    /** Stores [kind] and posts its notice. */
    fun record(kind: RevocationKind, at: Instant) {
        prefs.edit()
            .putString("revoked_kind", kind.name)
            .putLong("revoked_at", at.toEpochMilli())
            .commit()
        LazyUtils.enqueue(appContext, NOTIFICATION_ID, null, DispatchedTask(appContext, kind, 2.toByte()))
    }

    /** Forgets the revocation and removes its notice (a new pairing does this). */
    fun clear() {
        prefs.edit().clear().commit()
        notificationCanceller()
    }

    companion object {
        const val NOTIFICATION_ID = 3501

        /** The 401 codes that end the connection for good, by revocation kind. */
        @JvmStatic
        fun kindForCode(code: String?): RevocationKind? = when (code) {
            "ConnectionRevoked" -> RevocationKind.REVOKED
            "AccountDeletionPending", "AccountDeleted" -> RevocationKind.ACCOUNT_DELETION
            "ConsentMissing" -> RevocationKind.CONSENT_MISSING
            else -> null
        }
    }
}
