/*
 * Awaits a running action and then restarts the state refresh, and starts a worker, first moving
 * expedited work into the foreground on API levels below 31.
 */
package unnamed

import android.os.Build
import androidx.work.ForegroundUpdater
import androidx.work.ListenableWorker
import androidx.work.Logger
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * On cancellation, pendingAction is cleared before the exception is rethrown, so the state does
 * not keep pointing at an action that will never finish. lastResult is written only after the new
 * refresh has joined.
 */
suspend fun MelviTixSyncManager.restartRefresh(request: RunningAction) {
        val result =
            try {
                request.deferred.await() as ActionResult
            } catch (e: CancellationException) {
                stateFlow.update { current -> current.copy(pendingAction = null) }
                throw e
            }
        // Any earlier refresh is cancelled so that only one refreshJob runs. join makes the final
        // state update wait for the fresh refresh.
        refreshJob?.cancel()
        val job = scope.launch { refreshState() }
        refreshJob = job
        job.join()
        stateFlow.update { current -> current.copy(pendingAction = null, lastResult = result) }
    }

suspend fun startSyncWorker(
    wrapper: WorkerWrapper,
    worker: ListenableWorker,
    updater: ForegroundUpdater,
): Any? {
    val context = wrapper.appContext
    val spec = wrapper.workSpec
    val executors = wrapper.workTaskExecutor
    if (spec.expedited) {
        // This runs only when spec.expedited is set and the API level is below 31.
        if (Build.VERSION.SDK_INT < 31) {
            // The foreground call runs on the main-thread executor, used as a dispatcher, and
            // startWork is not reached until it returns.
            withContext(executors.mainThreadExecutor.asCoroutineDispatcher(), WorkForeground(worker, spec, updater, context, null))
        }
    }
    Logger.get()
    // The value returned is whatever awaitWithin yields for the future from startWork.
    val future = worker.startWork()
    return WorkerWrapperKt.awaitWithin(future, worker)
}
