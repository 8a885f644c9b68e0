package unnamed

import android.os.Build
import androidx.work.ForegroundUpdater as ih1
import androidx.work.ListenableWorker as jd0
import androidx.work.Logger
import java.util.concurrent.Executor as ut0
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun MelviTixSyncManager.restartRefresh(request: RunningAction) {
        val result =
            try {
                // Progress is cleared before rethrowing, so the UI does not stay on a stale
                // progress value.
                request.deferred.await() as ActionResult
            } catch (e: CancellationException) {
                stateFlow.update { current -> current.copy(pendingAction = null) }
                throw e
            }
        // Any running poll is replaced, so only one refresh poll exists.
        refreshJob?.cancel()
        val job = scope.launch { refreshState() }
        refreshJob = job
        // The poll finishes before lastResult is published.
        job.join()
        stateFlow.update { current -> current.copy(pendingAction = null, lastResult = result) }
    }

suspend fun startSyncWorker(
    wrapper: ri1,
    worker: jd0,
    updater: ih1,
): Any? {
    val context = wrapper.b
    val spec = wrapper.a
    val executors = wrapper.d
    if (spec.q) {
        // This runs only when spec.q is set and the API level is below 31.
        if (Build.VERSION.SDK_INT < 31) {
            withContext((executors.h as ut0).asCoroutineDispatcher(), mt0(worker, spec, updater, context, null))
        }
    }
    Logger.get()
    val future = worker.startWork()
    return ti1.a(future, worker)
}
