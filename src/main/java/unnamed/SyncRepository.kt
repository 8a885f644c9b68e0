package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.serialization.SerializationException

/** What the credential store holds. */
sealed interface StoredConnection

/** A credential is stored. */
data class ConnectedState(@JvmField val connection: CollectorCredential) : StoredConnection

/** No credential is stored. */
object NoConnection : StoredConnection

/** The stored credential cannot be read. */
object StorageUnavailable : StoredConnection

/**
 * The credential/connection store. The credential lives in prefs under "credential" (JSON);
 * "setup_pending_connection" holds the connection id while the setup after pairing is unfinished;
 * "clear_other_accounts" marks local data of replaced accounts still to be cleared.
 */
class SyncRepository(
    @JvmField val keys: SharedPreferences,
    private val localStore: Lazy<OutboxDatabase>,
) {
    constructor(context: Context, localStore: Lazy<OutboxDatabase>) :
        this(context.applicationContext.getSharedPreferences("dl-health-connection", Context.MODE_PRIVATE), localStore)

    fun readConnection(): StoredConnection {
        val text =
            try {
                keys.getString(KEY_CREDENTIAL, null)
            } catch (e: ClassCastException) {
                return StorageUnavailable
            } ?: return NoConnection
        return try {
            ConnectedState(CollectorApiClient.jsonConfig.decodeFromString(CollectorCredentialSerializer, text))
        } catch (e: SerializationException) {
            Log.w(TAG, "Stored credential unreadable (${e.javaClass.simpleName})")
            StorageUnavailable
        } catch (e: IllegalArgumentException) {
            Log.w(TAG, "Stored credential unreadable (${e.javaClass.simpleName})")
            StorageUnavailable
        }
    }

    /** The stored credential, or null. */
    fun credential(): CollectorCredential? = (readConnection() as? ConnectedState)?.connection

    /**
     * Stores credential as the current one, with its setup pending. previousKey, the local-data key
     * of a replaced account, marks other accounts' data for clearOtherAccountsData.
     */
    fun storeCredential(credential: CollectorCredential, previousKey: String?) {
        synchronized(monitor) {
            val editor =
                keys.edit()
                    .putString(KEY_CREDENTIAL, CollectorApiClient.jsonConfig.encodeToString(CollectorCredentialSerializer, credential))
                    .putString(KEY_SETUP_PENDING, credential.connectionId)
            if (previousKey != null) editor.putString(KEY_CLEAR_PENDING, previousKey)
            if (!editor.commit()) throw IllegalStateException("Credential not written")
        }
    }

    /** Deletes the local data of every account other than the stored credential's. */
    fun clearOtherAccountsData() {
        synchronized(monitor) {
            val current = credential() ?: return
            val store = localStore.value
            val db = store.writableDatabase()
            db.beginTransaction()
            try {
                DispatchedTask(localDataKey(current), store, 8.toByte()).invoke()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
            keys.edit().remove(KEY_CLEAR_PENDING).apply()
        }
    }

    /** The connection id whose setup (permissions, bootstrap sync) is unfinished, if any. */
    fun pendingSetup(): String? =
        if (keys.contains(KEY_CREDENTIAL)) keys.getString(KEY_SETUP_PENDING, null) else null

    /** Marks the setup of connectionId as done. */
    fun finishSetup(connectionId: String) {
        synchronized(monitor) {
            if (keys.getString(KEY_SETUP_PENDING, null) == connectionId) {
                keys.edit().remove(KEY_SETUP_PENDING).commit()
            }
        }
    }

    /** Forgets credential after the collector refused it; a newer stored credential is kept. */
    fun forgetCredential(credential: CollectorCredential) {
        synchronized(monitor) {
            if (credential()?.connectionId == credential.connectionId) {
                keys.edit().remove(KEY_CREDENTIAL).remove(KEY_SETUP_PENDING).commit()
            }
        }
    }

    /** Forgets the credential and deletes all local data (disconnect, reset). */
    fun clearAll() {
        synchronized(monitor) {
            keys.edit().remove(KEY_CREDENTIAL).remove(KEY_SETUP_PENDING).remove(KEY_CLEAR_PENDING).commit()
            val store = localStore.value
            val db = store.writableDatabase()
            db.beginTransaction()
            try {
                DispatchedTask(null, store, 8.toByte()).invoke()
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }

    /** Syncing is off while no credential is stored. */
    fun syncMode(): SyncMode = if (keys.contains(KEY_CREDENTIAL)) SyncMode.BACKGROUND else SyncMode.DISABLED

    companion object {
        private const val TAG = "MelviTixPairing"
        const val KEY_CREDENTIAL = "credential"
        const val KEY_SETUP_PENDING = "setup_pending_connection"
        const val KEY_CLEAR_PENDING = "clear_other_accounts"

        /** Held while the credential or the local data change. */
        @JvmField
        val monitor = Any()
    }
}
