// Stand-ins for library internals that PairingCoroutine's dead library kinds name and that have no
// public counterpart: work-runtime's ConstraintController/ConstraintTracker internals (private in
// work 2.9.1) and the anonymous listener/removal of ConstraintController.track, kotlinx.coroutines'
// ChannelFlow/ChannelFlowOperator internals, the block holders of the other kinds, and Health
// Connect read internals. Only the members PairingCoroutine calls.
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter

/** Stand-in for work-runtime's ConstraintController (its tracker is private). */
abstract class ConstraintController {
    abstract val tracker: ConstraintTracker

    abstract fun isConstrained(value: Any?): Boolean

    abstract fun reason(): Int
}

/** Stand-in for work-runtime's (BroadcastReceiver)ConstraintTracker internals. */
abstract class ConstraintTracker {
    val lock = Any()
    val listeners = LinkedHashSet<ConstraintListener>()
    var currentState: Any? = null
    abstract val appContext: Context
    abstract val broadcastReceiver: BroadcastReceiver

    abstract fun readState(): Any?

    abstract fun intentFilter(): IntentFilter
}

/** Stand-in for the listener object of ConstraintController.track. */
class ConstraintListener(val controller: ConstraintController, val scope: StateProducer)

/** Stand-in for the awaitClose block of ConstraintController.track. */
class ListenerRemoval(
    val controller: ConstraintController,
    val listener: ConstraintListener,
    val kind: Byte,
) : () -> Unit {
    override fun invoke() {
        synchronized(controller.tracker.lock) { controller.tracker.listeners.remove(listener) }
    }
}

/** Stand-ins for work-runtime's private log tags. */
object TrackerLogTag {
    const val value = "ConstraintTracker"
}

object ReceiverLogTag {
    const val value = "BrdcstRcvrCnstrntTrckr"
}

object NetworkConstraintLogTag {
    const val value = "NetworkRequestConstraintController"
}

/** Stand-in for kotlinx.coroutines' ChannelFlow (collectTo is protected). */
interface ChannelFlowSource {
    suspend fun collectInto(scope: StateProducer)
}

/** Stand-in for kotlinx.coroutines' ChannelFlowOperator (flowCollect is protected). */
interface FlowOperatorSource {
    val upstream: UpstreamSource
}

interface UpstreamSource {
    suspend fun deliverTo(collector: ValueCollector)
}

/** Stand-ins for captured block arguments of the other library kinds. */
interface BlockArgument

interface ValueHolder {
    val value: Any?
}

/** Stand-in for work-runtime 2.10's NetworkRequestConstraintController (absent from 2.9.1). */
interface NetworkController

/** Stand-ins for Health Connect read internals of kinds 14/15. */
interface ReadRequest

interface RecordSource {
    suspend fun fetch(request: ReadRequest): Any?

    suspend fun fetchKeys(): Any?
}

interface Permit {
    fun release()
}
