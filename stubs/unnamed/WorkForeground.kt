// Stand-in for WorkManager 2.10's internal workForeground lambda, which the dead startSyncWorker
// fragment in ActionAwaitAndWorkerStart.kt runs: it moves an expedited worker to the foreground.
package unnamed

import android.content.Context
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.impl.model.WorkSpec
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.guava.await

class WorkForeground(
    private val worker: ListenableWorker,
    private val spec: WorkSpec,
    private val updater: ForegroundUpdater,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val info = worker.getForegroundInfoAsync().await()
        return updater.setForegroundAsync(context, worker.id, info).await()
    }
}
