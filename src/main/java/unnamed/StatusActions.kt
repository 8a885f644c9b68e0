package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/** A status action (disconnect or reset) that was started and the result it will give. */
class RunningAction(
    @JvmField val state: PendingAction,
    @JvmField val deferred: Deferred<ActionResult>,
)

/**
 * The status action running in this process. It runs on the app scope, so leaving the status
 * screen does not cancel a disconnect half-way; a status screen opened meanwhile picks it up
 * through [latest].
 */
object StatusActions {
    private var running: RunningAction? = null

    /** The running action, or null when none is running. */
    @Synchronized
    fun latest(): RunningAction? = running?.takeIf { it.deferred.isActive }

    /** Starts [block] as [action] on [scope] unless another action is still running (then null). */
    @Synchronized
    fun start(
        scope: CoroutineScope,
        action: PendingAction,
        block: suspend () -> ActionResult,
    ): RunningAction? {
        if (latest() != null) return null
        val request = RunningAction(action, scope.async { block() })
        running = request
        return request
    }
}
