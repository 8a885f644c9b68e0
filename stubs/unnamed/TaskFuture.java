// Stand-in for concurrent-futures' AbstractResolvableFuture, whose value field WeakTaskFuture reads
// is package-private there: only the members WeakTaskFuture names (value, addListener, cancel, get,
// isDone, set), with no behaviour; nothing reaches WeakTaskFuture.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class TaskFuture {
    public volatile Object value;

    public TaskFuture(Object owner) {
    }

    public void addListener(Runnable listener, Executor executor) {
    }

    public boolean set(Object result) {
        return false;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    public boolean isDone() {
        return false;
    }

    public Object get() {
        return null;
    }

    public Object get(long timeout, TimeUnit unit) {
        return null;
    }
}
