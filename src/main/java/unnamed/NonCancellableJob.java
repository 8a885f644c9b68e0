/*
 * A job that is never cancelled or completed. cancel does nothing, isActive stays true,
 * isCancelled stays false and start returns false. Completion and child handlers are not stored,
 * and each registration just returns EmptyHandle.INSTANCE. Asking for its cancellation exception
 * throws IllegalStateException. The single INSTANCE is keyed by ContextKeys.JOB, so adding it to a
 * context fills the job slot.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;
import java.util.concurrent.CancellationException;

public final class NonCancellableJob extends AbstractCoroutineContextElement implements CoroutineJob {
    public static final NonCancellableJob INSTANCE = new NonCancellableJob(ContextKeys.JOB);

    @Override
    public final void cancel(CancellationException cause) {
    }

    @Override
    public final CancellationException getCancellationException() {
        throw new IllegalStateException("This job is always active");
    }

    @Override
    public final boolean isActive() {
        return true;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final Disposable invokeOnCompletionFull(boolean onCancelling, boolean invokeImmediately,
            CompletionCallback handler) {
        return EmptyHandle.INSTANCE;
    }

    @Override
    public final boolean start() {
        return false;
    }

    @Override
    public final String toString() {
        return "NonCancellable";
    }

    @Override
    public final Disposable attachChild(ChildJob handler) {
        return EmptyHandle.INSTANCE;
    }

    public NonCancellableJob(ContextKey key) {
        super(key);
    }

    @Override
    public final Node invokeOnCompletion(AbstractNode child) {
        return EmptyHandle.INSTANCE;
    }
}
