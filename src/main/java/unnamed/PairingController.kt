/*
 * Drives pairing through one MutableStateFlow of UiState. submitCode normalizes a code and
 * launches preview, which reads the stored connection, asks the server about the code and
 * publishes a ConfirmState. connect then runs claim, which stores the new credential, clears other
 * accounts' data, disconnects a replaced connection and publishes ConnectingState. Any failure is
 * published as an EntryState built by errorState. Codes that arrive while a setup is running are
 * parked in queuedCode, and the cancel methods finish or exit through markCancelled.
 */
package unnamed

import android.os.SystemClock
import app.melvitix.net.PreviewRequest
import android.util.Log
import androidx.lifecycle.ViewModel
import java.time.Clock
import java.time.Duration
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The monotonic clock keeps rate-limit and hold deadlines unaffected by changes to the wall clock.
 */
private val elapsedMillis: () -> Long = { SystemClock.elapsedRealtime() }

class PairingController(
    val client: CollectorApiClient,
    val repository: SyncRepository,
    val appHolder: AppHolder,
    val otherAppHolder: AppHolder,
    val device: DeviceIdentity,
    val clock: Clock,
    @JvmField
    val scope: CoroutineScope,
    val ioContext: CoroutineContext,
) : ViewModel(scope) {
    /**
     * Set by queueCode for pasted codes and never cleared here. It decides whether markCancelled
     * leads to ExitState or FinishState.
     */
    var returnToSetup: Boolean = false
    @JvmField var started: Boolean = false
    /**
     * The last normalized code, or null if it was invalid. errorState offers it again for
     * retryable errors.
     */
    var lastCode: String? = null
    /**
     * The running preview job. It is cancelled by a new submit or by cancel.
     */
    var checkJob: Job? = null
    var codeSubmitted: Boolean = false
    var queuedCode: String? = null
    var queuedCodePasted: Boolean = false
    var codePasted: Boolean = false
    private val mutableState = MutableStateFlow<UiState>(EntryState())
    @JvmField
    val state: MutableStateFlow<UiState> = mutableState

    /**
     * While connecting, the state is not cancellable, because connect keeps no job handle for
     * claim.
     */
    fun isCancellable(): Boolean =
        when (val current = mutableState.value) {
            is EntryState -> true
            is ConfirmState -> true
            is BusyState -> current.step == Step.CHECKING
            else -> false
        }

    /**
     * Follows isCancellable case by case. Any other state, or a BusyState that is not CHECKING, is
     * left untouched.
     */
    fun cancel() {
        when (val current = mutableState.value) {
            is ConfirmState -> markCancelled()
            is EntryState -> markCancelled()
            is BusyState -> {
                if (current.step == Step.CHECKING) {
                    checkJob?.cancel()
                    markCancelled()
                }
            }
            else -> Unit
        }
    }

    /**
     * Posts the code with the device id and name. Any result other than ConnectOk is mapped
     * through PairingError.of into an error EntryState.
     */
    suspend fun claim(confirm: ConfirmState) {
        val start = elapsedMillis()
        val result =
            client.awaitResponse(
                client.buildPostRequest(
                    "api/health-import/pairing/claim",
                    client.encodeBody(ClaimRequest.serializer(), ClaimRequest(confirm.code, device.id, device.name)),
                    null,
                ),
                "claim",
                { body -> client.decodeBody(ClaimResponse.serializer(), body) },
            )
        if (result !is ConnectOk) {
            @Suppress("AndroidUnjustifiedLog")
            Log.w(
                TAG,
                "Pairing claim failed: ${describe(result)} (${elapsedMillis() - start} ms)",
            )
            mutableState.value = errorState(PairingError.of(result))
            return
        }
        val claimed = result.value as ClaimResponse
        // An account id that does not match AccountIds.PATTERN is treated as unknown (null).
        val accountId = claimed.accountId?.takeIf { AccountIds.PATTERN.matches(it) }
        val credential =
            CollectorCredential(
                claimed.version,
                claimed.connectionId,
                claimed.token,
                accountId,
                claimed.label,
            )
        val previous = confirm.existingConnection
        // Replaced means a different connection id, compared ignoring case. The same id counts as
        // a repair of the existing connection.
        val replaced = previous != null && !previous.connectionId.equals(claimed.connectionId, ignoreCase = true)
        // The old credential is handed on only when its account is unknown or differs from the new one.
        val previousKey =
            previous
                ?.takeIf { replaced }
                ?.takeUnless { old ->
                    val oldAccountId = old.accountId?.takeIf { AccountIds.PATTERN.matches(it) }
                    // If both ids match the pattern and are equal, takeUnless yields null and no
                    // previous key is passed.
                    oldAccountId != null && oldAccountId == accountId
                }
                ?.let { localDataKey(it) }
        // If storing fails, the state becomes an EntryState with false rather than errorState.
        // errorState would offer lastCode again, because UNEXPECTED is retryable.
        try {
            withContext(ioContext) { repository.storeCredential(credential, previousKey) }
        } catch (e: Exception) {
            @Suppress("AndroidUnjustifiedLog")
            Log.e(
                TAG,
                "Claimed connection ${claimed.connectionId} but could not store its credential (${e.javaClass.simpleName})",
            )
            mutableState.value = EntryState(PairingError.UNEXPECTED, false)
            return
        }
        // Clearing and disconnecting happen only after the new credential is stored. Disconnecting
        // happens only for a replaced connection, never for a repair.
        clearOtherAccountsData()
        if (previous != null && replaced) disconnectPrevious(previous)
        @Suppress("AndroidUnjustifiedLog")
        Log.i(
            TAG,
            "Paired connection ${claimed.connectionId} (" +
                "${elapsedMillis() - start} ms, replaced=$replaced, repair=${previous != null && !replaced})",
        )
        mutableState.value = ConnectingState(claimed.connectionId)
    }

    /**
     * Only a RuntimeException is logged and swallowed, so pairing still completes. Other
     * exceptions reach the caller.
     */
    suspend fun clearOtherAccountsData() {
        try {
            withContext(ioContext) { repository.clearOtherAccountsData() }
        } catch (e: RuntimeException) {
            Log.w(
                TAG,
                "Could not clear other accounts' local data yet (${e.javaClass.simpleName}); it is retried",
            )
        }
    }

    /**
     * At most two attempts, each limited to 10 s. withTimeoutOrNull gives null on timeout.
     * ConnectOk or ConnectUnauthorized ends the loop early. After two failures only log lines
     * remain.
     */
    suspend fun disconnectPrevious(previous: CollectorCredential) {
        repeat(2) { attempt ->
            val result =
                withTimeoutOrNull(10_000L) {
                    client.disconnect(previous)
                }
            if (result is ConnectOk || result is ConnectUnauthorized) {
                @Suppress("AndroidUnjustifiedLog")
                Log.i(TAG, "Previous connection ${previous.connectionId} disconnected: ${describe(result)}")
                return
            }
            @Suppress("AndroidUnjustifiedLog")
            Log.w(
                TAG,
                "Previous connection ${previous.connectionId} disconnect attempt ${attempt + 1} " +
                    if (result == null) {
                        "timed out after 10000 ms"
                    } else {
                        "failed: ${describe(result)}"
                    },
            )
        }
    }

    /**
     * For retryable errors with a known code, the code and its pasted flag are offered again.
     * RATE_LIMITED blocks for 60 s: at elapsed 5_000 ms, blockedUntil becomes 65_000 ms. Other
     * errors get 0.
     */
    fun errorState(error: PairingError): EntryState {
        val retryable =
            error == PairingError.UNAVAILABLE || error == PairingError.RATE_LIMITED || error == PairingError.NETWORK ||
                error == PairingError.STORAGE_UNAVAILABLE || error == PairingError.UNEXPECTED
        val hasCode = retryable && lastCode != null
        return EntryState(
            error,
            hasCode,
            if (error == PairingError.RATE_LIMITED) {
                elapsedMillis() + 60_000L
            } else {
                0L
            },
            if (hasCode) lastCode else null,
            hasCode && codePasted,
        )
    }

    fun markCancelled() {
        @Suppress("AndroidUnjustifiedLog")
        Log.i(TAG, "Pairing cancelled")
        mutableState.value =
            if (returnToSetup) {
                ExitState(DefaultDestination)
            } else {
                FinishState
            }
    }

    /**
     * Holding arms a deadline 1 s ahead only if none is armed yet. For example, a hold at 20_000
     * ms gives 21_000, and a second hold keeps 21_000. Releasing restores Long.MAX_VALUE, the
     * value preview starts with.
     */
    fun setConfirmHold(hold: Boolean) {
        val confirm = mutableState.value as? ConfirmState ?: return
        if (hold) {
            if (confirm.confirmableAt != Long.MAX_VALUE) {
                return
            }
        }
        val confirmableAt =
            if (hold) {
                elapsedMillis() + 1000L
            } else {
                Long.MAX_VALUE
            }
        // Skips writing an identical value, which would only emit the same state again.
        if (confirmableAt == confirm.confirmableAt) {
            return
        }
        mutableState.value = confirm.copy(enableAt = confirmableAt)
    }

    /**
     * The stored connection is read on ioContext first. If storage is unavailable, the state
     * becomes an error and no request is sent.
     */
    suspend fun preview(code: String) {
        val start = elapsedMillis()
        val stored =
            withContext(ioContext) {
                repository.readConnection()
            }
        val existing =
            when (stored) {
                is ConnectedState -> stored.connection
                NoConnection -> null
                StorageUnavailable -> {
                    Log.w(
                        TAG,
                        "Pairing preview postponed: credential storage unavailable",
                    )
                    mutableState.value = errorState(PairingError.STORAGE_UNAVAILABLE)
                    return
                }
            }
        val result =
            client.awaitResponse(
                client.buildPostRequest(
                    "api/health-import/pairing/preview",
                    client.encodeBody(PreviewRequest.serializer(), PreviewRequest(code)),
                    null,
                ),
                "preview",
                { body -> client.decodeBody(PreviewResponse.serializer(), body) },
            )
        val elapsed = elapsedMillis() - start
        if (result !is ConnectOk) {
            @Suppress("AndroidUnjustifiedLog")
            Log.w(TAG, "Pairing preview failed: ${describe(result)} ($elapsed ms)")
            mutableState.value = errorState(PairingError.of(result))
            return
        }
        val preview = result.value as PreviewResponse
        // Both times must be present and parse as OffsetDateTime. Otherwise the answer is treated
        // as UNEXPECTED.
        val createdAt =
            preview.createdAt?.let {
                try {
                    OffsetDateTime.parse(it).toInstant()
                } catch (e: DateTimeParseException) {
                    null
                }
            }
        val expiresAt =
            preview.expiresAt?.let {
                try {
                    OffsetDateTime.parse(it).toInstant()
                } catch (e: DateTimeParseException) {
                    null
                }
            }
        if (createdAt == null || expiresAt == null) {
            @Suppress("AndroidUnjustifiedLog")
            Log.w(TAG, "Pairing preview answer without readable times ($elapsed ms)")
            mutableState.value = errorState(PairingError.UNEXPECTED)
            return
        }
        @Suppress("AndroidUnjustifiedLog")
        Log.i(
            TAG,
            "Pairing preview ok ($elapsed ms, credential on phone: ${existing != null})",
        )
        // Age of the code in whole minutes on the injected clock. A createdAt ahead of that clock
        // gives a negative value, which is clamped to 0: created at 10:05 and now 10:03 gives −2,
        // shown as 0.
        val minutes = Duration.between(createdAt, clock.instant()).toMinutes()
        mutableState.value =
            ConfirmState(
                code,
                preview.title,
                preview.subtitle,
                createdAt,
                expiresAt,
                existing,
                if (minutes < 0L) {
                    0L
                } else {
                    minutes
                },
                Long.MAX_VALUE,
            )
    }

    /**
     * Invalid codes are dropped without any state change. A later code overwrites an earlier
     * queued one.
     */
    fun queueCode(
        raw: String,
        pasted: Boolean,
    ) {
        val code = normalizeCode(raw) ?: return
        queuedCode = code
        queuedCodePasted = pasted
        if (pasted) returnToSetup = true
        Log.i(
            TAG,
            "A new code arrived during a pairing setup; it is checked once the setup is done",
        )
    }

    /**
     * Cancels any earlier preview before starting a new one. lastCode is overwritten even with
     * null, so an invalid submit leaves errorState no code to offer.
     */
    fun submitCode(
        raw: String,
        pasted: Boolean,
    ) {
        codeSubmitted = true
        checkJob?.cancel()
        val code = normalizeCode(raw)
        lastCode = code
        codePasted = pasted
        if (code == null) {
            mutableState.value = EntryState(PairingError.INVALID_CODE, false)
            return
        }
        mutableState.value = BusyState(Step.CHECKING)
        checkJob =
            scope.launch {
                preview(code)
            }
    }

    /**
     * Only an EntryState can block. A blockedUntil of 0 never blocks, since elapsed time is never
     * below 0.
     */
    fun isRateLimited(): Boolean {
        val entry = mutableState.value as? EntryState ?: return false
        return elapsedMillis() < entry.blockedUntil
    }

    /** The collector client (the name PairingCoroutine uses). */
    val api: CollectorApiClient get() = client

    /** A code that arrived during a setup, paired once the setup is done (queueCode). */
    var pendingCode: String?
        get() = queuedCode
        set(value) {
            queuedCode = value
        }

    val pendingOptions: Boolean get() = queuedCodePasted

    fun startPairing(
        raw: String,
        pasted: Boolean,
    ) = submitCode(raw, pasted)

    /** Called from the activity: submitCode under the name it uses. */
    fun submit(
        raw: String?,
        pasted: Boolean,
    ) = submitCode(raw ?: "", pasted)

    /** Called from the activity while connecting: queueCode under the name it uses. */
    fun handleCode(
        raw: String?,
        pasted: Boolean,
    ) {
        // A null code is ignored.
        if (raw != null) queueCode(raw, pasted)
    }

    fun canSubmit(): Boolean = !isRateLimited()

    fun isBusy(): Boolean = mutableState.value is BusyState

    /** The window is focused and resumed (true) or not (false): see setConfirmHold. */
    fun setForeground(foreground: Boolean) = setConfirmHold(foreground)

    fun setActive(active: Boolean) = setConfirmHold(active)

    /** Connect was pressed on confirm: claim its code. */
    fun connect(confirm: ConfirmState) {
        // A confirm that no longer equals the current state is ignored. Switching to BusyState at
        // once also blocks a second claim for the same confirm.
        if (mutableState.value != confirm) return
        mutableState.value = BusyState(Step.CONNECTING)
        scope.launch { claim(confirm) }
    }

    companion object {
        private const val TAG = "MelviTixPairing"

        /**
         * Builds log text only. A transient result without a status names the cause's class, which
         * reads "null" when there is no cause.
         */
        fun describe(result: ConnectResult<*>): String =
            when (result) {
                is ConnectOk -> "ok"
                is ConnectUnauthorized -> "unauthorized " + result.reason
                is ConnectRejected -> "status ${result.status} ${result.code ?: "without code"}"
                is ConnectTransient -> {
                    val status = result.status
                    if (status != null) {
                        "status $status"
                    } else {
                        "network ${result.cause?.javaClass?.simpleName}"
                    }
                }
            }
    }
}
