// Stand-in for the flag holder WorkManager's NetworkRequestConstraintController awaitClose reads
// (R8 form): only the member the dead OutboxOperation kind 1 reads.
package unnamed;

public final class rs0 {
    public boolean d;
}
