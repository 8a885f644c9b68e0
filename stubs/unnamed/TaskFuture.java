// Stand-in for concurrent-futures' AbstractResolvableFuture (not on the class path): only the
// members WeakTaskFuture calls (value, addListener, cancel, get, isDone, set).
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class TaskFuture {
    public final Object owner;
    public volatile Object value;
    private final List<Runnable> listeners = new ArrayList<>();

    public TaskFuture(Object owner) {
        this.owner = owner;
    }

    public synchronized void addListener(Runnable listener, Executor executor) {
        Runnable task = () -> executor.execute(listener);
        if (value != null) {
            task.run();
        } else {
            listeners.add(task);
        }
    }

    public boolean set(Object result) {
        return complete(result == null ? NULL : result);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return complete(new Cancellation(mayInterruptIfRunning));
    }

    public boolean isDone() {
        return value != null;
    }

    public synchronized Object get() throws InterruptedException {
        while (value == null) {
            wait();
        }
        return unwrap();
    }

    public synchronized Object get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        while (value == null) {
            long left = deadline - System.nanoTime();
            if (left <= 0) {
                throw new TimeoutException();
            }
            TimeUnit.NANOSECONDS.timedWait(this, left);
        }
        return unwrap();
    }

    private static final Object NULL = new Object();

    private Object unwrap() {
        if (value instanceof Cancellation) {
            throw new java.util.concurrent.CancellationException();
        }
        return value == NULL ? null : value;
    }

    private boolean complete(Object result) {
        List<Runnable> pending;
        synchronized (this) {
            if (value != null) {
                return false;
            }
            value = result;
            notifyAll();
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : pending) {
            listener.run();
        }
        return true;
    }
}
