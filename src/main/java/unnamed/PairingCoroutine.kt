/*
 * A single suspend block, runnable as a coroutine launch block, whose work is chosen by the kind
 * byte that the constructor sets: invoke sends kinds 1, 3, 7 and 9 to pairing start, labelled
 * running, clipboard paste and setup completion, and any other kind runs captured as a scope
 * block. captured carries each path's main input and is cast to the type that path expects. The
 * other public methods are separate entry points that also read captured. The only state is the
 * constructor-set fields, which invoke reads without changing.
 */
package unnamed

import android.content.ClipboardManager
import android.util.Log
import app.melvitix.collector.SyncWorker
import app.melvitix.pairing.PairingActivity
import java.util.Objects
import androidx.work.Logger
import androidx.work.impl.constraints.ConstraintsState
import androidx.work.impl.constraints.ConstraintsState.ConstraintsMet
import androidx.work.impl.constraints.ConstraintsState.ConstraintsNotMet
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.checkOffsetAndCount

/** Producer of constraint states (dead library kinds). */
typealias StateProducer = ProducerScope<ConstraintsState>

/** Flow collector of the dead library kinds. */
typealias ValueCollector = FlowCollector<Any?>

class PairingCoroutine(
    private val captured: Any?
) : suspend (CoroutineScope) -> Unit {
    // Stays -1 when only the primary constructor runs, so such an instance always reaches
    // invokeInScope.
    private var kind: Byte = -1
    // Read only by kinds 7 and 9, which cast it to PairingActivity and PairingController
    // respectively.
    private var target: Any? = null
    // fromLink, relaunched and code are read only by startController, that is, by kind 1.
    private var fromLink = false
    private var relaunched = false
    private var code: String? = null

    /** Kind 1: starts the pairing controller (PairingActivity.onCreate). */
    constructor(
        controller: PairingController,
        fromLink: Boolean,
        relaunched: Boolean,
        code: String?,
        completion: Continuation<*>?,
        kind: Byte,
    ) : this(controller) {
        this.kind = kind
        this.fromLink = fromLink
        this.relaunched = relaunched
        this.code = code
    }

    // Set only by the kind-3 constructor, so a kind 3 built any other way fails on the non-null
    // assertion in invoke.
    private var label: String? = null

    /** Kind 3: runs block (a suspend () -> Any?) under label, logging its failure. */
    constructor(label: String, block: Any?, completion: Continuation<*>?, kind: Byte) : this(block) {
        this.kind = kind
        this.label = label
    }

    /** Kind 7: captured ClipboardManager, target PairingActivity; kind 9: captured PermissionRequestState, target PairingController. */
    constructor(captured: Any?, target: Any?, kind: Byte) : this(captured) {
        this.kind = kind
        this.target = target
    }

    /** Runs as a launch block. */
    override suspend fun invoke(scope: CoroutineScope) {
        // For example, kind 7 with a PairingActivity target goes to pasteClipboardCode; a target
        // of the wrong type throws ClassCastException from the cast.
        when (kind.toInt()) {
            1 -> startController(captured as PairingController)
            3 -> runLabelled(label!!)
            7 -> pasteClipboardCode(target as PairingActivity)
            9 -> finishConnectionSetup(target as PairingController)
            else -> invokeInScope(scope)
        }
    }

    /**
     * A fresh link launch checks its code at once (a link without a usable code shows the entry
     * with INVALID_CODE). Otherwise an unfinished setup after pairing is resumed, or the entry
     * is shown.
     */
    private suspend fun startController(controller: PairingController) {
        // A relaunched instance skips the code check even when it came from a link, and goes on to
        // the pending-setup lookup.
        if (fromLink && !relaunched) {
            // As for a link arriving later (onNewIntent): cancelling a link's pairing returns to the app.
            controller.returnToSetup = true
            // A missing code is passed as an empty string rather than skipped, so submitCode
            // decides how to report it.
            controller.submitCode(code ?: "", true)
            return
        }
        // The repository read runs on ioContext; the state is assigned after withContext returns
        // to the caller's context.
        val pending = withContext(controller.ioContext) { controller.repository.pendingSetup() }
        controller.state.value = if (pending != null) ConnectingState(pending) else EntryState()
    }

    suspend fun trackConstraint(scope: StateProducer) {
        val controller = captured as ConstraintController
        val listener = ConstraintListener(controller, scope)
        val tracker = controller.tracker
        // Holding tracker.lock makes adding the listener, starting the tracker and sending the
        // first state one step with respect to other listeners.
        synchronized(tracker.lock) {
            // If add reports no change, nothing is sent, but the call still suspends in awaitClose
            // below.
            if (tracker.listeners.add(listener)) {
                // The first listener starts the tracker.
                if (tracker.listeners.size == 1) {
                    // The state is read before the receiver is registered, so the first listener
                    // gets a current value at once.
                    tracker.currentState = tracker.readState()
                    Logger.get()
                    TrackerLogTag.value
                    Objects.toString(tracker.currentState)
                    Logger.get()
                    ReceiverLogTag.value
                    tracker.appContext.registerReceiver(tracker.broadcastReceiver, tracker.intentFilter())
                }
                // If isConstrained reports true for the current state, ConstraintsNotMet carrying
                // reason() is sent; otherwise ConstraintsMet is sent.
                val state = if (controller.isConstrained(tracker.currentState)) {
                    ConstraintsNotMet(controller.reason())
                } else {
                    ConstraintsMet
                }
                // trySend does not suspend, which is required inside a synchronized block.
                scope.trySend(state)
            }
        }
        // Suspends until the producer's channel closes, then runs ListenerRemoval for this
        // listener.
        scope.awaitClose(ListenerRemoval(controller, listener, 0.toByte()))
    }

    suspend fun produceFromSource(scope: StateProducer) {
        (captured as ChannelFlowSource).collectInto(scope)
    }

    suspend fun collectUpstream(collector: ValueCollector) {
        (captured as FlowOperatorSource).upstream.deliverTo(collector)
    }

    suspend fun runLabelled(label: String) {
        SuspendHelpers.runLabelled(label, captured as SuspendBlock)
    }

    suspend fun invokeWithArgument(block: suspend (Any?) -> Any?): Any? =
        block(captured as BlockArgument)

    suspend fun invokeWithHeldValue(block: suspend (Any?) -> Any?): Any? =
        block((captured as ValueHolder).value)

    suspend fun reportTimeoutAfterDelay(controller: NetworkController) {
        // After one second, a ConstraintsNotMet state is offered to the captured producer without
        // suspending.
        delay(1000L)
        Logger.get()
        NetworkConstraintLogTag.value
        (captured as StateProducer).trySend(ConstraintsNotMet(7))
    }

    suspend fun pasteClipboardCode(activity: PairingActivity) {
        // The clipboard is read on Dispatchers.IO, and the result is treated as a nullable String.
        val s = withContext(
            Dispatchers.IO,
            ClipboardTextCoroutine(captured as ClipboardManager, null, 0.toByte()) as suspend CoroutineScope.() -> Any?
        ) as String?
        if (!s.isNullOrEmpty()) {
            // Keeps at most 12 characters: a 16-character "ABCDEFGHIJKLMNOP" becomes
            // "ABCDEFGHIJKL".
            activity.codeInput.setText(s.take(12))
            val text = activity.codeInput
            // Moves the cursor to the end of the pasted text.
            text.setSelection(text.length())
        }
    }

    suspend fun disconnectFromPairing(pairing: PairingController): Any? {
        val api = pairing.api
        RequestBody.Companion
        val bs = ByteArray(0)
        checkOffsetAndCount(0L, 0L, 0L)
        // Posts an empty body to the disconnect endpoint with the captured credential and returns
        // awaitResponse's result.
        return api.awaitResponse(
            api.buildPostRequest("api/health-import/connection/disconnect", bs.toRequestBody(null, 0, 0), captured as CollectorCredential),
            "disconnect", ResponseHandlers(7.toByte())
        )
    }

    suspend fun finishConnectionSetup(pairing: PairingController) {
        val connectionId = (captured as PermissionRequestState).id
        // NonCancellable lets the setup step run to completion even if the launching job is
        // cancelled.
        val context = NonCancellable + pairing.ioContext
        withContext(context, PairingSetupStep(pairing, null, 2.toByte()))
        // A code that arrived during the setup is paired next; otherwise
        // the finished connection is published.
        val code = pairing.pendingCode
        if (code != null) {
            // The pending code is cleared before startPairing so that it is not paired a second
            // time.
            pairing.pendingCode = null
            Log.i("MelviTixPairing", "Setup of connection $connectionId done; continuing with a newer code")
            pairing.startPairing(code, pairing.pendingOptions)
        } else {
            // With no newer code waiting, the controller exits to the paired destination for this
            // connection id.
            pairing.state.value = ExitState(PairedDestination(connectionId))
        }
    }

    suspend fun submitPairingCode(pairing: PairingController) {
        pairing.preview(captured as String)
    }

    suspend fun invokeInScope(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val block = captured as suspend (CoroutineScope) -> Any?
        block(scope)
    }

    suspend fun disconnectFromSettings(settings: MelviTixSyncManager): Any? {
        // Builds the same disconnect request as disconnectFromPairing, but through the settings'
        // connection API.
        val api = settings.components.connectionApi
        RequestBody.Companion
        val bs = ByteArray(0)
        checkOffsetAndCount(0L, 0L, 0L)
        return api.awaitResponse(
            api.buildPostRequest("api/health-import/connection/disconnect", bs.toRequestBody(null, 0, 0), captured as CollectorCredential),
            "disconnect", ResponseHandlers(7.toByte())
        )
    }

    // captured must be the SyncTrigger that is handed to the worker's sync engine.
    suspend fun runSync(worker: SyncWorker): Any? =
        worker.syncEngine.sync(captured as SyncTrigger)

    suspend fun fetchRecords(request: ReadRequest): Any? =
        (captured as RecordSource).fetch(request)

    suspend fun fetchKeysThenRelease(source: RecordSource) {
        val permit = captured as Permit
        try {
            source.fetchKeys() as Set<*>
        } finally {
            // The permit is released even when fetchKeys throws or its result is not a Set.
            permit.release()
        }
    }

    // Forwards value to the collector held in captured.
    suspend fun emitToCollector(value: Any?) {
        (captured as ValueCollector).emit(value)
    }
}
