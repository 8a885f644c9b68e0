/*
 * Each factory wraps one call in a suspend lambda, so a caller can launch it later: writing
 * defaults, refreshing, joining a job, running a block, executing a runner, or enabling the
 * reschedule receiver.
 */
package unnamed

import android.content.Context
import androidx.work.impl.background.systemalarm.RescheduleReceiver
import androidx.work.impl.utils.PackageManagerHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

fun writeDefaultsTask(writer: ValueWriter): suspend CoroutineScope.() -> Unit = {
    writer.write(DefaultValues.EMPTY)
}

fun refreshTask(refresher: Refresher): suspend CoroutineScope.() -> Unit = {
    refresher.refresh()
}

fun joinTask(job: Job): suspend CoroutineScope.() -> Unit = {
    job.join()
}

/**
 * The lambda returns whatever the block returns, including null.
 */
fun runBlockTask(block: suspend () -> Any?): suspend CoroutineScope.() -> Any? = {
    block()
}

/**
 * The runner's execute is called each time the lambda is invoked.
 */
fun runnerTask(runner: TaskRunner): suspend CoroutineScope.() -> Unit = {
    runner.execute()
}

/**
 * Enables or disables the reschedule receiver as the collected flag changes.
 */
fun receiverEnableTask(context: Context): suspend (Boolean) -> Unit = { enabled ->
    PackageManagerHelper.setComponentEnabled(context, RescheduleReceiver::class.java, enabled)
}
