/*
 * Carries a suspended computeSyncState call between suspension points. The public fields keep its
 * values, and invokeSuspend re-enters the same method with this object.
 */
package unnamed;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds state for MelviTixSyncManager.computeSyncState while it is suspended.
 */
public final class SuspendContinuation extends ContinuationImpl {
    public List items;
    public ConnectionState cursor;
    public StatusInput input;
    public StatusCheck check;
    public Object result;
    public int resultFlags;
    public final MelviTixSyncManager availability;

    public SuspendContinuation(MelviTixSyncManager healthConnectAvailability, Continuation continuation2) {
        super(continuation2);
        this.availability = healthConnectAvailability;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.availability.computeSyncState(this);
    }
}
