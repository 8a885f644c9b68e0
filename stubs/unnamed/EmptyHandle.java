// Stand-in for kotlinx.coroutines.NonDisposableHandle: the one handle NonCancellableJob returns.
package unnamed;

public final class EmptyHandle implements Disposable, Node {
    public static final EmptyHandle INSTANCE = new EmptyHandle();

    private EmptyHandle() {
    }

    @Override
    public String toString() {
        return "NonDisposableHandle";
    }
}
