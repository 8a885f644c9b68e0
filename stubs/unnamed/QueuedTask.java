// Stand-in for kotlinx.coroutines' internal DispatchedTask, which is not public API:
// only run(), the member DispatchQueueBase calls.
package unnamed;

public abstract class QueuedTask implements Runnable {
}
