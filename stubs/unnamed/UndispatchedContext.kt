// Stand-in for kotlinx.coroutines' internal withContextUndispatched (flow/internal/ChannelFlow.kt),
// which ChangesCollector calls: only that member. It runs the block in the given context.
package unnamed

import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

object UndispatchedContext {
    suspend fun withContextUndispatched(newContext: CoroutineContext, value: Any?, countOrElement: Any?, block: suspend (Any?) -> Unit) {
        withContext(newContext) { block(value) }
    }
}
