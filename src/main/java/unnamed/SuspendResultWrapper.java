/*
 * Serves as the continuation for SuspendSource.execute. On resumption it stores the result, marks
 * the label and calls execute again with itself and a null first argument, so the owner can
 * continue from the saved label.
 */
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class SuspendResultWrapper extends ContinuationImpl {
    public Object result;
    public int label;
    public final SuspendSource owner;

    public SuspendResultWrapper(SuspendSource owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Sign bit marks the call as a resumption.
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
