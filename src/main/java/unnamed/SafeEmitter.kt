package unnamed

import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.yield

/**
 * Tags each value with its flow's index so one channel can carry several flows.
 */
class SafeEmitter(
  val upstream: SendChannel<IndexedValue<Any?>>,
  val index: Int
) : FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    upstream.send(IndexedValue(index, value))
    // Gives the other collectors a chance to run before the next value.
    yield()
  }
}
