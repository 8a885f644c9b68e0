// Stand-in for WorkManager 2.10's internal cancel-by-id transaction body, which is not in 2.9.1: only
// the constructor the dead DispatchedTask kind 1 calls.
package unnamed;

import java.util.UUID;

public final class CancelTask implements Runnable {
    public CancelTask(WorkCanceler canceler, UUID id, byte kind) {
    }

    @Override
    public void run() {
    }
}
