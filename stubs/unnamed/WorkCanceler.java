// Stand-in for WorkManager 2.10's internal CancelWorkRunnable.forId capture (configuration, database,
// schedulers), which is not in 2.9.1: only the members the dead DispatchedTask kind 1 reads.
package unnamed;

import androidx.work.Configuration;
import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class WorkCanceler {
    public Configuration context;
    public WorkDatabase queue;
    public List workSpecIds;
}
