// Stand-in for WorkManager 2.10's UnfinishedWorkListener constants (this class path has 2.9.1):
// the log tag and the longest retry delay that the dead UnfinishedWorkChecker reads.
package unnamed;

import java.util.concurrent.TimeUnit;

import androidx.work.Logger;

public final class Tags {
    public static final String unfinishedWorkTag = Logger.tagWithPrefix("UnfinishedWorkListener");
    public static final long maxRetryDelay = TimeUnit.HOURS.toMillis(1);

    private Tags() {
    }
}
