// Stand-in for kotlinx.coroutines' completion handler type as NonCancellableJob names it: only the type.
package unnamed;

public interface CompletionCallback {
}
