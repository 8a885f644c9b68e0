// Stand-in for WorkManager's R8-outlined log tag holder of the broadcast trackers: only the member
// the dead DispatchedTask kind 0 reads.
package unnamed;

public final class Receivers {
    public static int value;
}
