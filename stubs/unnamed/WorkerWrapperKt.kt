// Stand-in for WorkManager 2.10's internal awaitWithin (R8 holder ti1), which the dead
// startSyncWorker fragment in SyncWorker2.kt calls: it awaits the worker's result future.
package unnamed

import androidx.work.ListenableWorker
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.guava.await

object ti1 {
    suspend fun a(future: ListenableFuture<*>, @Suppress("UNUSED_PARAMETER") worker: ListenableWorker): Any? =
        future.await()
}
