package unnamed

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each revision vector to the set of request keys whose counters moved.
 *
 * The first vector seen emits every key; later vectors emit only the keys
 * whose counter differs from the previous vector, and nothing if none moved.
 */
internal class ChangedKeysFilter(
    private val state: Ref.ObjectRef<IntArray?>,
    private val collector: FlowCollector<Set<String>>,
    private val keys: Array<String>,
    private val indices: IntArray,
) : FlowCollector<IntArray> {
    /**
     * The first vector only sets the baseline, so every key is reported once.
     */
    override suspend fun emit(value: IntArray) {
        val previous = state.element
        if (previous == null) {
            collector.emit(keys.toSet())
        } else {
            // keys[i] is read from counter position indices[i] in both vectors.
            val changed = keys.filterIndexed { i, _ -> previous[indices[i]] != value[indices[i]] }
            if (changed.isNotEmpty()) collector.emit(changed.toSet())
        }
        // The baseline advances even when nothing is emitted.
        state.element = value
    }
}
