/*
 * Packs job, state and flag into a RetryAttempt and passes it to process.
 */
package unnamed

class RetryContinuation(
    val job: suspend () -> Any?,
    val app: SocketState,
    val reason: Boolean,
) {
    operator suspend fun invoke(): Any? = RetryAttempt(
        null,
        job,
        app,
        reason
    ).let { app.process(reason, it) }
}
