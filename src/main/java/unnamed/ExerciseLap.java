/*
 * Immutable lap record with a start, an end and an optional length, checked when built and
 * compared by all three fields.
 */
package unnamed;

import androidx.health.connect.client.units.Length;

import java.time.Instant;

import kotlin.jvm.internal.Intrinsics;

public final class ExerciseLap {
    public final Instant startTime;
    public final Instant endTime;
    public final Length length;

    public ExerciseLap(Instant startTime, Instant endTime, Length length) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        // Equal start and end times are rejected too, so a lap has a positive span.
        if (!startTime.isBefore(endTime)) {
            throw new IllegalArgumentException("startTime must be before endTime.");
        }
        if (length != null) {
            double value = length.getMeters();
            // Length must lie in 0 to 1,000,000 meters inclusive; a NaN fails both tests and is
            // rejected, and a null length skips the check.
            if (!(0.0d <= value) || !(value <= 1000000.0d)) {
                throw new IllegalArgumentException("length valid range: 0-1000000.");
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Times are compared with equals, the nullable length with a null-safe comparison.
        return (this != other && (!(other instanceof ExerciseLap) || !startTime.equals(((ExerciseLap) other).startTime) || !endTime.equals(((ExerciseLap) other).endTime) || !Intrinsics.areEqual(length, ((ExerciseLap) other).length))) ? false : true;
    }

    @Override
    public final int hashCode() {
        int startHash = startTime.hashCode() * 31;
        int combined = (startHash + endTime.hashCode()) * 31;
        // A null length adds 0, matching equals, which treats two null lengths as equal.
        return combined + (length != null ? length.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ExerciseLap(startTime=" + startTime + ", endTime=" + endTime + ", length=" + length + ")";
    }
}
