// Stand-in for WorkManager 2.10's internal WorkerWrapper (R8 name ri1), which the dead
// startSyncWorker fragment in SyncWorker2.kt reads: only the fields it reads.
package unnamed

import android.content.Context

class ri1(
    /** The work spec. */
    @JvmField val a: Spec,
    /** The application context. */
    @JvmField val b: Context,
    /** The task executors. */
    @JvmField val d: Executors,
) {
    /** The work spec; q = expedited. */
    class Spec(@JvmField val q: Boolean)

    /** The task executors; h = the main-thread executor. */
    class Executors(@JvmField val h: Any?)
}
