package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import androidx.room.RoomDatabase

/**
 * kind picks the emit branch: 0 sends the result of RoomSuspendingQuery.G downstream, and 1 forwards each value
 * through the stored block in the captured context.
 */
class ChangesCollector : FlowCollector<Any?> {
  val kind: Byte
  val target: Any?
  val source: Any?
  val action: Any?

  constructor(downstream: FlowCollector<Any?>, emitContext: CoroutineContext) {
    kind = 1
    target = emitContext
    source = ThreadContextElements.threadContextElements(emitContext)
    val emitRef: suspend (Any?) -> Unit = { value -> downstream.emit(value) }
    action = emitRef
  }

  constructor(downstream: FlowCollector<Any?>, input: RoomDatabase, extra: RoomQueryBlock) {
    kind = 0
    target = downstream
    source = input
    action = extra
  }

  @Suppress("UNCHECKED_CAST")
  override suspend fun emit(value: Any?) {
    // The casts below only hold while kind matches the constructor that set the fields.
    when (kind) {
      0.toByte() -> {
        // Every incoming value triggers a fresh call whose result is sent downstream.
        val result = RoomSuspendingQuery.performSuspending(source as RoomDatabase, true, action as RoomQueryBlock)
        (target as FlowCollector<Any?>).emit(result)
      }

      else -> {
        // Emits through the stored block within the captured context.
        UndispatchedContext.withContextUndispatched(target as CoroutineContext, value, source, action as suspend (Any?) -> Unit)
      }
    }
  }
}
