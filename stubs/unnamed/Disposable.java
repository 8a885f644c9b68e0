// Stand-in for kotlinx.coroutines.DisposableHandle as NonCancellableJob names it: only the type.
package unnamed;

public interface Disposable {
}
