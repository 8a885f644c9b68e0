package unnamed

import android.os.Build
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun MelviTixSyncManager.restartRefresh(request: SyncRequest) {
        val result =
            try {
                // Progress is cleared before rethrowing, so the UI does not stay on a stale
                // progress value.
                request.deferred.await() as SyncResult
            } catch (e: CancellationException) {
                state.update { current -> current.copy(progress = null) }
                throw e
            }
        // Any running poll is replaced, so only one refresh poll exists.
        refreshJob?.cancel()
        val job = scope.launch { pollRefresh() }
        refreshJob = job
        // The poll finishes before lastResult is published.
        job.join()
        state.update { current -> current.copy(progress = null, lastResult = result) }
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
            withContext(f80.r(executors.h as ut0), mt0(worker, spec, updater, context, null))
        }
    }
    xd0.c()
    val future = worker.b()
    return ti1.a(future, worker)
}
