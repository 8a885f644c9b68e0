/*
 * Acts as a hand-written suspend lambda of arity 2 that drives a WorkRunner once and forwards its
 * outcome. invoke builds a fresh frame through create, keeping the same checker and variant, and
 * starts it. invokeSuspend's first pass sets started and calls the runner; a later pass, after
 * resumption, only checks the resumed value. Variants 0 and 2 take identical paths through run,
 * while variant 1 calls runForResult.
 */
package unnamed

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class PollingCoroutine(val checker: WorkRunner, completion: CoroutineFrame?, val variant: Byte) :
    SuspendStep(2, completion), Function2<Any?, Any?, Any?> {
    /**
     * Distinguishes the first entry, which calls the runner, from a resumption, which only
     * validates the incoming result.
     */
    var started: Boolean = false

    override fun invoke(receiver: Any?, continuation: Any?): Any? {
        val variant = this.variant
        val unit = Unit
        val completion = continuation as CoroutineFrame
        return when (variant.toInt()) {
            // The receiver is passed to create, which ignores it, so every invocation runs on a
            // new frame whose started flag is false.
            0 -> (create(completion, receiver) as PollingCoroutine).invokeSuspend(unit)
            1 -> (create(completion, receiver) as PollingCoroutine).invokeSuspend(unit)
            else -> (create(completion, receiver) as PollingCoroutine).invokeSuspend(unit)
        }
    }

    override fun create(completion: CoroutineFrame, value: Any?): CoroutineFrame {
        val variant = this.variant
        val checker = this.checker
        return when (variant.toInt()) {
            0 -> PollingCoroutine(checker, completion, 0)
            1 -> PollingCoroutine(checker, completion, 1)
            else -> PollingCoroutine(checker, completion, 2)
        }
    }

    // variant 1 returns the runner's result, the others its completion
    override fun invokeSuspend(result: Any?): Any? {
        var value = result
        val variant = this.variant
        var unit: Any? = Unit
        val checker = this.checker
        val marker = COROUTINE_SUSPENDED
        return when (variant.toInt()) {
            // On the first entry, the result is checked, started is set before the runner is
            // called, and the suspension marker is returned when the runner suspends; otherwise
            // Unit is returned. On resumption, the resumed value is checked and Unit is returned.
            0 -> {
                val started = this.started
                if (started) {
                    if (started) {
                        ResultChecks.checkResult(value)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        unit = null
                    }
                } else {
                    ResultChecks.checkResult(value)
                    this.started = true
                    if (checker.run(this) === marker) {
                        unit = marker
                    }
                }
                unit
            }
            // Unlike the other variants, the runner's return value, or on resumption the resumed
            // value, becomes this frame's result.
            1 -> {
                val started = this.started
                if (started) {
                    if (started) {
                        ResultChecks.checkResult(value)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        value = null
                    }
                } else {
                    ResultChecks.checkResult(value)
                    this.started = true
                    value = checker.runForResult(this)
                    if (value === marker) {
                        value = marker
                    }
                }
                value
            }
            else -> {
                val started = this.started
                if (started) {
                    if (started) {
                        ResultChecks.checkResult(value)
                    } else {
                        throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
                        unit = null
                    }
                } else {
                    ResultChecks.checkResult(value)
                    this.started = true
                    if (checker.run(this) === marker) {
                        unit = marker
                    }
                }
                unit
            }
        }
    }
}
