/*
 * Handles a failed check for unfinished work by logging the error, waiting a delay that grows with
 * the attempt count up to a cap, and then reporting true.
 */
package unnamed

import androidx.work.Logger

class UnfinishedWorkChecker(arity: Int, completion: CoroutineFrame?) : SuspendStep(arity, completion), RetryPredicate {
    var started: Boolean = false
    lateinit var error: Throwable
    var attempt: Long = 0L

    override fun invokeSuspend(result: Any?): Any? {
        val started = this.started
        if (started) {
            if (!started) {
                Checks.fail("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.checkResult(result)
        } else {
            ResultChecks.checkResult(result)
            val error = this.error
            val attempt = this.attempt
            Logger.get().error(Tags.unfinishedWorkTag, "Cannot check for unfinished work", error)
            // The delay is 30 seconds per attempt, capped. For example, attempt 3 gives 90000 ms
            // unless maxRetryDelay is smaller; attempt 0 gives no wait. error must be set before
            // the first pass.
            val delayMillis = Math.min(attempt * 30000L, Tags.maxRetryDelay)
            this.started = true
            val delayResult = Delays.delay(delayMillis, this)
            val marker = CoroutineState.COROUTINE_SUSPENDED
            if (delayResult === marker) {
                return marker
            }
        }
        return true
    }
}
