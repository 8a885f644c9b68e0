// Stand-in for kotlin-stdlib's internal SuspendLambda (kotlin.coroutines.jvm.internal), which
// Kotlin code outside the stdlib cannot extend: only the members that the compiled suspend
// lambdas PollingCoroutine and UnfinishedWorkChecker use (create takes completion first, as they
// call it).
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class SuspendStep(
    val arity: Int,
    private val completion: Continuation<Any?>?,
) : Continuation<Any?> {
    override val context: CoroutineContext
        get() = completion?.context ?: EmptyCoroutineContext

    /** Runs the state machine with the value the suspended call resumed with. */
    abstract fun invokeSuspend(result: Any?): Any?

    /** A fresh frame of this lambda for [completion]. */
    open fun create(completion: Continuation<Any?>, value: Any?): Continuation<Any?> =
        throw UnsupportedOperationException("create has not been overridden")

    override fun resumeWith(result: Result<Any?>) {
        val outcome =
            try {
                invokeSuspend(result.getOrThrow())
            } catch (e: Throwable) {
                completion?.resumeWith(Result.failure(e))
                return
            }
        if (outcome !== COROUTINE_SUSPENDED) completion?.resumeWith(Result.success(outcome))
    }
}
