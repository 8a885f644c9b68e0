package unnamed

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext
import androidx.room.RoomDatabase as uv0
import unnamed.RoomQueryBlock as rh1
import unnamed.RoomSuspendingQuery as ha1
import unnamed.ThreadContextElements as f71
import unnamed.UndispatchedContext as bn

/**
 * kind picks the emit branch: 0 sends the result of ha1.G downstream, and 1 forwards each value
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
    source = f71.b(emitContext)
    val emitRef: suspend (Any?) -> Unit = { value -> downstream.emit(value) }
    action = emitRef
  }

  constructor(downstream: FlowCollector<Any?>, input: uv0, extra: rh1) {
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
        val result = ha1.G(source as uv0, true, action as rh1)
        (target as FlowCollector<Any?>).emit(result)
      }

      else -> {
        // Emits through the stored block within the captured context.
        bn.t0(target as CoroutineContext, value, source, action as suspend (Any?) -> Unit)
      }
    }
  }
}
