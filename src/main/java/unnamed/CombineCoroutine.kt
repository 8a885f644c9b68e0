/*
 * Merges several flows by collecting each one in its own child coroutine and sending indexed
 * updates through one channel to a single loop. The loop stores each source's latest value and
 * drains whatever is already queued as one round. Once every source has delivered at least once,
 * each round passes a copy of the latest values to the combiner. The channel closes when the last
 * collector finishes, and that ends the loop.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Collects all [sources] at once and hands the latest value of each to
 * [combiner] whenever every source has produced at least one value.
 */
class CombineCoroutine(
    private val sources: Array<out Flow<FlowValue>>,
    private val selector: FlowGroup,
    private val combiner: CombineTransform,
    private val collector: FlowCollector<*>,
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun CoroutineScope.run() {
        val unset = FlowSymbols.UNINITIALIZED
        val size = sources.size
        if (size == 0) return
        val latestValues: Array<Any?> = arrayOfNulls(size)
        // The sentinel tells a source with no value yet apart from one that emitted null.
        latestValues.fill(unset)
        val channel = Channel<SourceUpdate>(size)
        val nonFilledValues = AtomicInteger(size)
        for (index in 0 until size) {
            launch {
                try {
                    sources[index].collect { value -> channel.send(SourceUpdate(index, value)) }
                } finally {
                    // This runs on failure or cancellation too, so the channel closes after the
                    // last collector ends, however it ends.
                    if (nonFilledValues.decrementAndGet() == 0) channel.close()
                }
            }
        }
        val nonClosed = ByteArray(size)
        var epoch: Byte = 0
        var remaining = size
        while (true) {
            epoch++
            var update = channel.receiveCatching().getOrNull() ?: break
            while (true) {
                val index = update.index
                val previous = latestValues[index]
                // The value is written before the repeat check, so a second update from one source
                // in a round replaces the first before the combiner sees it.
                latestValues[index] = update.value
                if (previous === unset) remaining--
                // Stop draining once a source delivers twice in the same round.
                if (nonClosed[index] == epoch) break
                nonClosed[index] = epoch
                update = channel.tryReceive().getOrNull() ?: break
            }
            if (remaining == 0) {
                val values = arrayOfNulls<FlowValue>(selector.flows.size)
                latestValues.copyInto(values as Array<Any?>)
                combiner.transform(collector, values)
            }
        }
    }

}
