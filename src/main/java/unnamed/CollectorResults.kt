package unnamed

import kotlinx.serialization.Serializable
import okhttp3.Request

/**
 * Sends request and suspends until its reply is mapped (CollectorApiClient.execute); decoder reads a
 * 2xx body. Declared in Kotlin so that callers may name the arguments.
 */
suspend fun <T> CollectorApiClient.awaitResponse(
    request: Request,
    operation: String,
    decoder: (String) -> T,
): ConnectResult<T> = execute(request, operation, decoder)

/** Outcome of one collector call, as CollectorApiClient.parseResponse maps the HTTP reply. */
sealed interface ConnectResult<out T>

/** 2xx with a decoded body. */
data class ConnectOk<out T>(@JvmField val body: T) : ConnectResult<T> {
    val value: T get() = body
}

/** 401; reason is the WWW-Authenticate error_description, or "Unspecified". */
data class ConnectUnauthorized(@JvmField val reason: String) : ConnectResult<Nothing> {
    val errorCode: String get() = reason
}

/** Any other 4xx; code comes from the problem body (rejection index -1) or the ApiError body. */
data class ConnectRejected(
    @JvmField val status: Int,
    @JvmField val code: String?,
    @JvmField val body: ImportProblem?,
) : ConnectResult<Nothing> {
    val errorCode: String? get() = code
}

/** Retryable: no reply (status null), 408, 429, 5xx, 1xx/3xx, or a 2xx body that did not decode. */
data class ConnectTransient(
    @JvmField val status: Int?,
    @JvmField val cause: Throwable?,
) : ConnectResult<Nothing> {
    val message: String? get() = if (status != null) "HTTP $status" else cause?.message
}

/** A 2xx body that could not be decoded for the named operation. */
class ResponseDecodeError(
    @JvmField val operation: String,
    cause: Throwable,
) : Exception("Unreadable $operation response", cause)

/** 4xx problem body of the import endpoints. */
@Serializable
data class ImportProblem(
    @JvmField val rejections: List<@Serializable(with = ImportRejectionSerializer::class) ImportRejection>,
    @JvmField val latestSupportedContractVersion: String? = null,
)

/** Plain 4xx error body. */
@Serializable
data class ApiError(
    @JvmField val code: String? = null,
)

/** Body of api/health-import/pairing/claim. */
@Serializable
data class ClaimRequest(
    val code: String,
    val deviceId: String,
    val deviceName: String,
)

/** Reply of api/health-import/pairing/claim. */
@Serializable
data class ClaimResponse(
    val version: Int,
    val connectionId: String,
    val token: String,
    val accountId: String? = null,
    val label: String? = null,
)

/** Reply of api/health-import/pairing/preview; times are ISO offset date-times. */
@Serializable
data class PreviewResponse(
    val createdAt: String? = null,
    val expiresAt: String? = null,
    val title: String? = null,
    val subtitle: String? = null,
)
