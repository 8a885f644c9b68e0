// Stand-in for WorkManager's Logger as its R8 form is called (c() = get()): only the member the dead
// OutboxOperation kind 1 calls.
package unnamed;

public final class xd0 {
    public static xd0 c() {
        return new xd0();
    }
}
