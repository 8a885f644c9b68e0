package unnamed

import android.content.Context
import android.content.SharedPreferences
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.serialization.Serializable
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/** Whether the installed build must or may be updated. */
enum class UpdateStatus {
    REQUIRED,
    AVAILABLE,
}

/**
 * The release manifest served at downloads/android/latest.json. Property names are the JSON keys.
 */
@Serializable
class ReleaseManifest(
    val schema: Int,
    val name: String,
    val build_version_code: Int,
    val min_installable_version_code: Int,
    /** Lowest Android SDK level the release installs on; absent means any. */
    val min_android_sdk: Int? = null,
)

/** Preferences of the update check: the last manifest's version codes and the notices already shown. */
class UpdateInfoStore(context: Context) {
    @JvmField
    val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("dl-health-updates", Context.MODE_PRIVATE)

    /** Keys of the update notices already posted. */
    fun seenKeys(): Set<String> = prefs.getStringSet(SEEN_KEYS, null).orEmpty()

    fun markSeen(key: String) {
        prefs.edit().putStringSet(SEEN_KEYS, seenKeys() + key).commit()
    }

    companion object {
        private const val SEEN_KEYS = "seen_notice_keys"
    }
}

/**
 * Hands an OkHttp call's result to [continuation]: the body text of a successful response, else
 * null. A transport failure also resumes with null, so the check simply ends.
 */
class BodyCallback : Callback {
    @JvmField
    var continuation: CancellableContinuation<String?>? = null

    override fun onFailure(call: Call, e: IOException) {
        resume(null)
    }

    override fun onResponse(call: Call, response: Response) {
        val body = try {
            response.use { if (it.isSuccessful) it.body?.string() else null }
        } catch (e: IOException) {
            null
        }
        resume(body)
    }

    private fun resume(value: String?) {
        val target: Continuation<String?> = continuation ?: return
        if ((target as? CancellableContinuation<String?>)?.isActive != false) target.resume(value)
    }
}
