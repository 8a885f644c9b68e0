// Stand-in for concurrent-futures' AbstractResolvableFuture.Cancellation (not on the class path):
// the marker value a cancelled TaskFuture holds, which WeakTaskFuture tests for.
package unnamed;

public final class Cancellation {
    public final boolean wasInterrupted;

    public Cancellation(boolean wasInterrupted) {
        this.wasInterrupted = wasInterrupted;
    }
}
