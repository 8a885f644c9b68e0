package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation2 extends ContinuationImpl {
    public co0 savedTarget;
    public s81 savedState;
    public ij savedContext;
    public Object result;
    public int label;
    public final co0 launcher;

    public RetryContinuation2(co0 launcher, Continuation completion) {
        super(completion);
        this.launcher = launcher;
    }

    /**
     * Sets the sign bit of label to mark a resumed call, then re-enters launcher.e with this
     * continuation.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return launcher.e(null, this);
    }
}
