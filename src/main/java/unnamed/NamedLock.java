/*
 * Hands out one ReentrantLock per name, so every NamedLock built with the same name shares the
 * same lock. Session locks also get a FileLock for that name. Constructing a NamedLock only looks
 * up the lock and does not acquire it.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.concurrent.locks.ReentrantLock;

public final class NamedLock {
    public static final ContextKeyConstant MAP_LOCK;
    public static final LinkedHashMap LOCKS;
    public final FileLock tracer;
    public final ReentrantLock lock;

    public NamedLock(String lockName, boolean isSessionLock) {
        ReentrantLock lock;
        // The map lookup and insert happen under MAP_LOCK, so two threads cannot create separate
        // locks for one name.
        synchronized (MAP_LOCK) {
            LinkedHashMap map = LOCKS;
            lock = (ReentrantLock) map.get(lockName);
            if (lock == null) {
                lock = new ReentrantLock();
                map.put(lockName, lock);
            }
        }
        this.lock = lock;
        this.tracer = isSessionLock ? new FileLock(lockName) : null;
    }

    static {
        MAP_LOCK = new ContextKeyConstant((byte) 18);
        LOCKS = new LinkedHashMap();
    }
}
