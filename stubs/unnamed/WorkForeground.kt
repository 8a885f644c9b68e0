// Stand-in for WorkManager 2.10's internal workForeground lambda (R8 name mt0), which the dead
// startSyncWorker fragment in SyncWorker2.kt runs: it moves an expedited worker to the foreground.
package unnamed

import android.content.Context
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.guava.await

class mt0(
    private val worker: ListenableWorker,
    private val spec: ri1.Spec,
    private val updater: ForegroundUpdater,
    private val context: Context,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val info = worker.getForegroundInfoAsync().await()
        return updater.setForegroundAsync(context, worker.id, info).await()
    }
}
