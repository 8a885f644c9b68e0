// Stand-in for the JVM (continuation-passing) view of MelviTixSyncManager's suspend functions
// refreshState (run) and computeSyncState (runForResult), which the compiled lambda
// PollingCoroutine calls and Kotlin source cannot call that way: only those two members.
package unnamed

import kotlin.coroutines.Continuation

interface WorkRunner {
    fun run(frame: Continuation<Any?>): Any?

    fun runForResult(frame: Continuation<Any?>): Any?
}
