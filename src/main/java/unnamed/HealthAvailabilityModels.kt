package unnamed

/** One Health Connect data permission the app asks for. */
class PermissionRequest(private val permission: String) {
    fun permission(): String = permission
}

/** Why a data type cannot be read in the background; UNEXPLAINED when no grant is missing. */
enum class AvailabilityKind {
    UNEXPLAINED,
    DATA_PERMISSION_MISSING,
    BACKGROUND_PERMISSION_MISSING,
}

/** The outcome of a permission check: the request, the kind, and the missing permission if any. */
data class AvailabilityResult(
    val request: PermissionRequest,
    val kind: AvailabilityKind,
    val permission: String?,
)

/** Whether background sync can be scheduled; [description] is "periodic" or "app_open_only:<reason>". */
data class StatusResult(
    @JvmField val description: String,
    @JvmField val schedulable: Boolean,
)

/** A keystore failure: [transient] may pass on retry, [keyLost] means the key is missing or corrupted. */
data class ErrorResult(
    @JvmField val transient: Boolean,
    @JvmField val keyLost: Boolean,
)

/** How the PWA opens when no browser can host a trusted web activity. */
enum class BrowserMode {
    CUSTOM_TAB,
    BROWSER_REQUIRED,
}
