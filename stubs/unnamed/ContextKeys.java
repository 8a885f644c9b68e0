// Stand-in for kotlinx.coroutines' Job.Key as NonCancellableJob names it: only JOB.
package unnamed;

public final class ContextKeys {
    public static final ContextKey JOB = new ContextKey() {
    };
}
