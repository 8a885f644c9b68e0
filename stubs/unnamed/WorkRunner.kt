// Stand-in for two things the dead compiled fragments call under this name: the JVM
// (continuation-passing) view of MelviTixSyncManager's suspend functions refreshState (run) and
// computeSyncState (runForResult), which PollingCoroutine calls and Kotlin source cannot call
// that way, and WorkManager's internal runner that DispatchedTask case 11 calls (runWork).
// Only those members.
package unnamed

import androidx.work.impl.WorkDatabase
import kotlin.coroutines.Continuation

interface WorkRunner {
    fun run(frame: Continuation<Any?>): Any?

    fun runForResult(frame: Continuation<Any?>): Any?

    fun runWork(db: WorkDatabase): Any?
}
