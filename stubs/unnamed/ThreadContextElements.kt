// Stand-in for kotlinx.coroutines' internal threadContextElements(context) (ThreadContext.kt), which
// ChangesCollector calls: only that member.
package unnamed

import kotlinx.coroutines.ThreadContextElement
import kotlin.coroutines.CoroutineContext

object ThreadContextElements {
    // The number of ThreadContextElements in the context, as the real helper counts them.
    fun threadContextElements(context: CoroutineContext): Any =
        context.fold(0) { count, element -> if (element is ThreadContextElement<*>) count + 1 else count }
}
