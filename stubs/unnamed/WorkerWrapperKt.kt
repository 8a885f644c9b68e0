// Stand-in for WorkManager 2.10's internal awaitWithin (in WorkerWrapper.kt), which the dead
// startSyncWorker fragment in ActionAwaitAndWorkerStart.kt calls: it awaits the worker's result
// future.
package unnamed

import androidx.work.ListenableWorker
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.guava.await

object WorkerWrapperKt {
    suspend fun awaitWithin(future: ListenableFuture<*>, @Suppress("UNUSED_PARAMETER") worker: ListenableWorker): Any? =
        future.await()
}
