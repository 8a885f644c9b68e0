package unnamed

import android.content.ClipboardManager
import android.util.Log
import app.melvitix.collector.SyncWorker
import app.melvitix.pairing.PairingActivity
import java.util.Objects

/**
 * Each method casts captured to its own expected type; calling one whose type does not match
 * throws ClassCastException.
 */
class PairingCoroutine(
    private val captured: Any?
) {
    suspend fun trackConstraint(scope: StateProducer) {
        val controller = captured as ConstraintController
        val listener = ConstraintListener(controller, scope)
        val tracker = controller.tracker
        synchronized(tracker.lock) {
            // add returns false when an equal listener is already present; then no state is
            // offered for it.
            if (tracker.listeners.add(listener)) {
                // The first listener starts the tracker.
                if (tracker.listeners.size == 1) {
                    // The state is read before the receiver is registered, so the first offered
                    // state does not wait for a broadcast.
                    tracker.currentState = tracker.readState()
                    WorkLogger.get()
                    TrackerLogTag.value
                    Objects.toString(tracker.currentState)
                    WorkLogger.get()
                    ReceiverLogTag.value
                    tracker.appContext.registerReceiver(tracker.broadcastReceiver, tracker.intentFilter())
                }
                val state = if (controller.isConstrained(tracker.currentState)) {
                    ConstraintsNotMet(controller.reason())
                } else {
                    ConstraintsMet
                }
                // Every newly added listener gets the current state at once.
                scope.offer(state)
            }
        }
        // Suspends until the scope closes and passes the removal to run then.
        ScopeClosing.suspendUntilClosed(scope, ListenerRemoval(controller, listener, 0.toByte()))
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
        // After a 1000 ms pause the producer is told the constraint is not met.
        Delays.pause(1000L)
        WorkLogger.get()
        NetworkConstraintLogTag.value
        (captured as StateProducer).offer(ConstraintsNotMet(7))
    }

    suspend fun pasteClipboardCode(activity: PairingActivity) {
        // A null or empty clipboard leaves the code input unchanged.
        val s = ContextSwitch.runIn(
            Dispatching.background,
            ClipboardRead(captured as ClipboardManager, null, 0.toByte())
        ) as String?
        if (!s.isNullOrEmpty()) {
            // Pastes at most the first 12 characters and puts the cursor at the end.
            activity.codeInput.setText(StringUtil.takeFirst(12, s))
            val text = activity.codeInput
            text.setSelection(text.length())
        }
    }

    suspend fun disconnectFromPairing(pairing: PairingViewModel): Any? {
        val api = pairing.api
        ByteBody.marker
        val bs = ByteArray(0)
        RangeChecks.checkRange(0L, 0L, 0L)
        return api.execute(
            api.buildRequest("api/health-import/connection/disconnect", ByteBody(null, 0, bs), captured as Credentials),
            "disconnect", ResponseHandlers(7.toByte())
        )
    }

    suspend fun finishConnectionSetup(pairing: PairingViewModel) {
        val connectionId = (captured as Connection).id
        val context = ContextJoin.combine(UninterruptibleContext, pairing.ioContext)
        ContextSwitch.runIn(context, PairingSetupStep(pairing, null, 2.toByte()))
        // A code that arrived during the setup is paired next; otherwise
        // the finished connection is published.
        val code = pairing.pendingCode
        if (code != null) {
            // Cleared before startPairing, so a code set during that call is not erased
            // afterwards.
            pairing.pendingCode = null
            Log.i("MelviTixPairing", "Setup of connection $connectionId done; continuing with a newer code")
            pairing.startPairing(code, pairing.pendingOptions)
        } else {
            pairing.state.replace(null, PairedState(ConnectionRef(connectionId)))
        }
    }

    suspend fun submitPairingCode(pairing: PairingViewModel) {
        pairing.submitCode(captured as String)
    }

    suspend fun invokeInScope(scope: LaunchScope) {
        @Suppress("UNCHECKED_CAST")
        val block = captured as suspend (LaunchScope) -> Any?
        block(scope)
    }

    suspend fun disconnectFromSettings(settings: SettingsViewModel): Any? {
        val api = settings.services.api as PairingApi
        ByteBody.marker
        val bs = ByteArray(0)
        RangeChecks.checkRange(0L, 0L, 0L)
        return api.execute(
            api.buildRequest("api/health-import/connection/disconnect", ByteBody(null, 0, bs), captured as Credentials),
            "disconnect", ResponseHandlers(7.toByte())
        )
    }

    suspend fun runSync(worker: SyncWorker): Any? =
        worker.runner.run(captured as SyncParameters)

    suspend fun fetchRecords(request: ReadRequest): Any? =
        (captured as RecordSource).fetch(request)

    suspend fun fetchKeysThenRelease(source: RecordSource) {
        val permit = captured as Permit
        // The permit is released whether fetchKeys returns, throws or is cancelled.
        try {
            source.fetchKeys() as Set<*>
        } finally {
            permit.release()
        }
    }

    suspend fun emitToCollector(value: Any?) {
        (captured as ValueCollector).emitValue(value)
    }
}
