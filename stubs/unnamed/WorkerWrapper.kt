// Stand-in for WorkManager 2.10's internal WorkerWrapper, which the dead startSyncWorker fragment
// in ActionAwaitAndWorkerStart.kt reads: only the fields it reads.
package unnamed

import android.content.Context
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.taskexecutor.TaskExecutor

class WorkerWrapper(
    @JvmField val workSpec: WorkSpec,
    @JvmField val appContext: Context,
    @JvmField val workTaskExecutor: TaskExecutor,
)
