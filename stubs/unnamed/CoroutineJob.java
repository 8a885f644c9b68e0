// Stand-in for kotlinx.coroutines.Job in the renamed, reduced shape NonCancellableJob implements
// (the real Job has members it lacks): only the members it overrides.
package unnamed;

import java.util.concurrent.CancellationException;

public interface CoroutineJob {
    void cancel(CancellationException cause);

    CancellationException getCancellationException();

    boolean isActive();

    boolean isCancelled();

    Disposable invokeOnCompletionFull(boolean onCancelling, boolean invokeImmediately, CompletionCallback handler);

    boolean start();

    Disposable attachChild(ChildJob handler);

    Node invokeOnCompletion(AbstractNode child);
}
