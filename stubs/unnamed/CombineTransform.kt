// Stand-in for the transform lambda of kotlinx.coroutines' internal combineInternal: only the member
// CombineCoroutine calls.
package unnamed

import kotlinx.coroutines.flow.FlowCollector

fun interface CombineTransform {
    suspend fun transform(collector: FlowCollector<*>, values: Array<Any?>)
}
