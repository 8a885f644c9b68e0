package unnamed

import kotlinx.coroutines.flow.FlowCollector
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.OnConstraintsStateChangedListener
import androidx.work.impl.model.WorkSpec

/**
 * Collector with two behaviours picked by [default]: 0 runs the [recv] action on each value and
 * then passes the value on to the [first] collector; any other value hands each state to the
 * [first] handler together with [recv].
 */
class CollectorSession(
    val first: Any,
    val recv: Any,
    val default: Byte,
) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        // In mode 0 the action finishes before first receives the value. Other modes cast value to
        // ConstraintsState, so any other type throws.
        when (default.toInt()) {
            0 -> {
                (recv as suspend (Any?) -> Unit).invoke(value)
                (first as FlowCollector<Any?>).emit(value)
            }

            else -> (first as OnConstraintsStateChangedListener).onConstraintsStateChanged(recv as WorkSpec, value as ConstraintsState)
        }
    }
}
