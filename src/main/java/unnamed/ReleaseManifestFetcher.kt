package unnamed

import android.util.Log
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.serialization.json.Json
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the release manifest and accepts it only when it is a valid
 * release of this app.
 */
class ReleaseManifestFetcher(
    val httpClient: OkHttpClient,
    val url: HttpUrl,
    val packageName: String,
) {

    /**
     * The manifest, or null when there is no response body, the body does not
     * decode, or it is not a valid release of this app.
     */
    suspend fun fetchManifest(): ReleaseManifest? {
        val request = Request.Builder()
            .url(url)
            .header("Accept", "application/json")
            .get()
            .build()
        // Bridges OkHttp's async callback into a suspension. A null body ends the fetch with null.
        val body = suspendCancellableCoroutine<String?> { continuation ->
            val call = httpClient.newCall(request)
            // Cancelling the coroutine also cancels the HTTP call.
            continuation.invokeOnCancellation { call.cancel() }
            val callback = BodyCallback()
            callback.continuation = continuation
            call.enqueue(callback)
        } ?: return null
        val release = try {
            JSON.decodeFromString(ReleaseManifest.serializer(), body)
        } catch (e: IllegalArgumentException) {
            null
        }
        // All checks must pass: schema 1, matching package name, positive build version and
        // non-negative minimum version.
        if (release != null &&
            release.schema == 1 &&
            release.name == packageName &&
            release.build_version_code > 0 &&
            release.min_installable_version_code >= 0
        ) {
            return release
        }
        Log.i("MelviTixUpdate", "Release manifest ignored: not a manifest for this app")
        return null
    }

    companion object {
        @JvmField
        val JSON = Json { ignoreUnknownKeys = true }
    }

}
