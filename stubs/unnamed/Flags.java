// Stand-in for WorkManager's R8-outlined log tag holder of the shared network callback: only the
// member the dead DispatchedTask kind 10 reads.
package unnamed;

public final class Flags {
    public static int value;
}
