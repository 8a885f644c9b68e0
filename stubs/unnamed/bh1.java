// Stand-in for WorkManager's R8-outlined log tag holder: only the member the dead OutboxOperation
// kind 1 reads.
package unnamed;

public final class bh1 {
    public static int a;
}
