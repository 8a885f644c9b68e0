package unnamed;

import java.util.List;

/**
 * Holds state for HealthConnectAvailability.computeInstantStatus while it is suspended.
 */
public final class SuspendContinuation extends Continuation2 {
    public List items;
    public ConnectionState cursor;
    public StatusInput input;
    public StatusCheck check;
    public Object result;
    public int resultFlags;
    public final HealthConnectAvailability availability;

    public SuspendContinuation(HealthConnectAvailability healthConnectAvailability, Continuation2 continuation2) {
        super(continuation2);
        this.availability = healthConnectAvailability;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The value the call resumed with is stored before the method is re-entered.
        this.result = obj;
        // Marks the call as a resumption.
        this.resultFlags |= Integer.MIN_VALUE;
        return this.availability.computeInstantStatus(this);
    }
}
