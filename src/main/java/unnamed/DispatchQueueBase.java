/*
 * Coroutine dispatcher base that counts its users in one long and runs queued tasks one at a time.
 * A confined acquire adds 1 and an unconfined one adds 2^32, so both counts share the value; one
 * of each gives 4294967297. Once a confined acquire has set closed, a release that brings the
 * count to zero or below calls shutdown.
 */
package unnamed;

import kotlin.collections.ArrayDeque;
import kotlinx.coroutines.CoroutineDispatcher;

public abstract class DispatchQueueBase extends CoroutineDispatcher {
    public static final int MIN_COUNT;
    public long count;
    public boolean closed;
    public ArrayDeque<QueuedTask> queue;

    static {
        MIN_COUNT = 0;
    }

    public abstract long nextTime();

    public abstract void shutdown();

    public final void release(boolean unconfined) {
        long delta = unconfined ? 4294967296L : 1L;
        count = count - delta;
        if (count <= 0L && closed) {
            shutdown();
        }
    }

    public final void enqueue(QueuedTask task) {
        ArrayDeque<QueuedTask> queue = this.queue;
        if (queue == null) {
            queue = new ArrayDeque<>();
            this.queue = queue;
        }
        queue.addLast(task);
    }

    public final void acquire(boolean unconfined) {
        long delta = unconfined ? 4294967296L : 1L;
        count = count + delta;
        if (!unconfined) {
            closed = true;
        }
    }

    /**
     * Runs at most one task on the calling thread; false means the queue was never created or is
     * empty.
     */
    public final boolean processNextTask() {
        ArrayDeque<QueuedTask> queue = this.queue;
        if (queue == null) {
            return false;
        }
        QueuedTask task = queue.isEmpty() ? null : queue.removeFirst();
        if (task == null) {
            return false;
        }
        task.run();
        return true;
    }
}
