package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class RetryContinuation2 extends ContinuationImpl {
    public Launcher savedTarget;
    public LaunchState savedState;
    public LaunchContext savedContext;
    public Object result;
    public int label;
    public final Launcher launcher;

    public RetryContinuation2(Launcher launcher, Continuation completion) {
        super(completion);
        this.launcher = launcher;
    }

    /**
     * Sets the sign bit of label to mark a resumed call, then re-enters launcher.launch with this
     * continuation.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return launcher.launch(null, this);
    }
}
