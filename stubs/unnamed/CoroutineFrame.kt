// Stand-in for the continuation type of compiled suspend lambdas (PollingCoroutine,
// UnfinishedWorkChecker): it is kotlin.coroutines.Continuation itself.
package unnamed

import kotlin.coroutines.Continuation

typealias CoroutineFrame = Continuation<Any?>
