package unnamed

import android.net.Uri
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale

/** The browsers whose TWA support the launcher trusts when one of them is the default browser. */
object TrustedBrowsers {
    @JvmField
    val PACKAGES: Set<String> = setOf(
        "com.android.chrome",
        "com.chrome.beta",
        "com.chrome.dev",
        "com.chrome.canary",
        "com.microsoft.emmx",
        "com.sec.android.app.sbrowser",
        "com.sec.android.app.sbrowser.beta",
        "com.brave.browser",
        "com.opera.browser",
    )
}

/** A browser package that offers a Custom Tabs service able to host a TWA. */
class BrowserProvider(
    @JvmField val packageName: String,
    @JvmField val enabled: Boolean,
)

/** Tests whether a URL lies in the PWA's scope: same https origin, path under [pathPrefix]. */
class ScopeMatcher(private val host: String, private val pathPrefix: String) {
    fun matches(url: String): Boolean {
        val uri = try {
            URI(url)
        } catch (e: URISyntaxException) {
            return false
        }
        if (uri.isOpaque || !"https".equals(uri.scheme, ignoreCase = true)) return false
        if (!host.equals(uri.host, ignoreCase = true) || uri.rawUserInfo != null) return false
        if (uri.port != -1 && uri.port != 443) return false
        val path = uri.rawPath.takeUnless { it.isNullOrEmpty() } ?: "/"
        return path.startsWith(pathPrefix)
    }

    companion object {
        /** The PWA at https://brightpath.example, scope "/". */
        @JvmField
        val PWA = ScopeMatcher("brightpath.example", "/")
    }
}

/** Values the launcher builds lazily, by kind: 4 = the PWA's scope matcher. */
class StaticTask(private val kind: Byte) : () -> Any {
    override fun invoke(): Any = when (kind) {
        4.toByte() -> ScopeMatcher.PWA
        else -> throw IllegalArgumentException("Unknown kind $kind")
    }
}

object CursorUtils {
    /**
     * A URL in the form the launcher opens and compares: scheme and host in lower case, the
     * scheme's default port dropped, and "/" for an empty path. Opaque URIs only get the scheme
     * lower-cased.
     */
    @JvmStatic
    fun normalizeUri(uri: Uri): Uri {
        val scheme = uri.scheme?.lowercase(Locale.ROOT) ?: return uri
        val host = uri.host
        if (uri.isOpaque || host == null) return uri.normalizeScheme()
        val defaultPort = (scheme == "https" && uri.port == 443) || (scheme == "http" && uri.port == 80)
        val authority = buildString {
            uri.encodedUserInfo?.let { append(it).append('@') }
            append(host.lowercase(Locale.ROOT))
            if (uri.port != -1 && !defaultPort) append(':').append(uri.port)
        }
        val path = uri.encodedPath.takeUnless { it.isNullOrEmpty() } ?: "/"
        return uri.buildUpon().scheme(scheme).encodedAuthority(authority).encodedPath(path).build()
    }
}
