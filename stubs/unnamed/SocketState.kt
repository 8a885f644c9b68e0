// Stand-in for Room 2.7's connection pool use (useConnection(isReadOnly, block)), absent from
// room-runtime 2.5.0, as RetryContinuation calls it: only process and the RetryAttempt it takes.
package unnamed

import kotlin.coroutines.Continuation

interface SocketState {
    suspend fun process(reason: Boolean, attempt: RetryAttempt): Any?
}

class RetryAttempt(
    val completion: Continuation<*>?,
    val job: suspend () -> Any?,
    val app: SocketState,
    val reason: Boolean,
)
