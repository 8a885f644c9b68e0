// Stand-in for WorkManager's internal ConstraintTracker owner (BroadcastReceiverConstraintTracker),
// which is not public: only the member the dead DispatchedTask kind 0 reads.
package unnamed;

public final class ReceiverOwner {
    public Registry registry;
}
