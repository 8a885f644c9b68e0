// Stand-in for kotlinx.coroutines' internal DispatchedTask (obfuscated gp), which is not public API:
// only run(), the member DispatchQueueBase calls.
package unnamed;

public abstract class gp implements Runnable {
}
