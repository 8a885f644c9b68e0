package unnamed

import android.util.Log
import kotlin.coroutines.cancellation.CancellationException

object SuspendHelpers {
    /**
     * Runs [block] as one named step of app work: a failure other than cancellation is logged under
     * [label] (class name only) and goes no further, so it cannot end the shared scope's other work.
     */
    suspend fun runLabelled(label: String, block: suspend () -> Any?) {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Log.w("MelviTixShell", "$label failed (${e.javaClass.simpleName})")
        }
    }
}
