// Stand-in for kotlin.time.DurationUnit, whose TimeUnit is internal: the units TimeSpan names, each
// with its java.util.concurrent.TimeUnit in d.
package unnamed;

import java.util.concurrent.TimeUnit;

public enum br {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    public final TimeUnit d;

    br(TimeUnit d) {
        this.d = d;
    }
}
