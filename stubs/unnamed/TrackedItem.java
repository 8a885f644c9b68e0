// Stand-in for kotlinx.coroutines' internal LockFreeLinkedListNode, which RemovedItem wraps (it is
// @InternalCoroutinesApi): only the type.
package unnamed;

public class TrackedItem {
}
