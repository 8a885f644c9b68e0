// Stand-in for WorkManager's Configuration as the dead WorkSchedulers reads it: only the
// timeProvider (= clock) field.
package unnamed;

public final class WorkConfig {
    public final TimeProvider timeProvider;

    public WorkConfig(TimeProvider timeProvider) {
        this.timeProvider = timeProvider;
    }
}
