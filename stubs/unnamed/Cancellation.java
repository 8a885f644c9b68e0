// Stand-in for concurrent-futures' AbstractResolvableFuture.Cancellation, a package-private class
// there: the marker type WeakTaskFuture tests a TaskFuture's value for.
package unnamed;

public final class Cancellation {
}
