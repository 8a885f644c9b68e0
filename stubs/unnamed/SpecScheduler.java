// Stand-in for WorkManager's impl.Scheduler as the dead WorkSchedulers calls it (hasLimitedSlots =
// hasLimitedSchedulingSlots; its items are WorkItem). Named apart from WorkScheduler, which is
// WorkManager in the app code.
package unnamed;

public interface SpecScheduler {
    boolean hasLimitedSlots();

    void schedule(WorkItem... items);
}
