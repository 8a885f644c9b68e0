// Stand-in for kotlin-stdlib's internal Result.throwOnFailure, which compiled suspend lambdas
// (PollingCoroutine, UnfinishedWorkChecker) call on the value they resume with.
package unnamed

object ResultChecks {
    /** Throws the failure when [value] is a failed Result; any other value passes. */
    @JvmStatic
    fun checkResult(value: Any?) {
        if (value is Result<*>) value.getOrThrow()
    }
}
