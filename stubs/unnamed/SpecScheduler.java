// Stand-in for WorkManager's impl.Scheduler as the dead WorkSchedulers calls it (hasLimitedSlots =
// hasLimitedSchedulingSlots; its items are WorkItem).
package unnamed;

public interface SpecScheduler {
    boolean hasLimitedSlots();

    void schedule(WorkItem... items);
}
