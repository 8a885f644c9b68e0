// Stand-in for the flows array that kotlinx.coroutines' internal combineInternal captures: only the
// member CombineCoroutine calls.
package unnamed

import kotlinx.coroutines.flow.Flow

class FlowGroup(val flows: Array<out Flow<*>>)
