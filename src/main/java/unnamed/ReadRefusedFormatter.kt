package unnamed

import android.content.Context
import app.melvitix.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * kind 1: the label of a record type whose read Health Connect refused (the status screen's
 * refused-types line). kind 2: the initializer of the status view model (StatusActionTask 6); it
 * builds MelviTixSyncManager from the app container.
 */
class ReadRefusedFormatter(
    val context: Context,
    val kind: Byte,
) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? =
        when (kind.toInt()) {
            1 ->
                context.getString(
                    when (value as RecordType) {
                        RecordType.SLEEP -> R.string.status_record_type_sleep
                        RecordType.EXERCISE -> R.string.status_record_type_exercise
                        RecordType.STEPS -> R.string.status_record_type_steps
                    },
                )
            // value is the CreationExtras, which this view model does not need.
            else ->
                MelviTixSyncManager(
                    SyncDependencies.from(context),
                    CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate),
                    Dispatchers.IO,
                )
        }
}
