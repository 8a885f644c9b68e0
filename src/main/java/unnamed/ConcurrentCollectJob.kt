/*
 * Collects one flow from the shared array into the shared channel, tagging each value with its
 * index. Every job decrements the common counter when it finishes, and whichever job reaches zero
 * closes the channel.
 */
package unnamed

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.Flow

class ConcurrentCollectJob(
  val collectors: Array<Flow<Any?>>,
  val index: Int,
  val remaining: AtomicInteger,
  val collector: SendChannel<IndexedValue<Any?>>
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    try {
      collectors[index].collect(
        SafeEmitter(
          collector,
          index
        )
      )
    } finally {
      // The last collector to finish closes the shared channel.
      if (remaining.decrementAndGet() == 0) {
        collector.close()
      }
    }
  }
}
