package unnamed;

import java.time.Instant;

public final class ExerciseLap {
    public final Instant startTime;
    public final Instant endTime;
    public final lb0 length;

    public ExerciseLap(Instant startTime, Instant endTime, lb0 length) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.length = length;
        // Equal start and end times are rejected; the start must be strictly earlier.
        if (!startTime.isBefore(endTime)) {
            cb.i("startTime must be before endTime.");
            throw null;
        }
        if (length != null) {
            double value = length.a();
            // Allows 0 to 1000000 inclusive. NaN fails both comparisons and is rejected.
            if (!(0.0d <= value) || !(value <= 1000000.0d)) {
                cb.i("length valid range: 0-1000000.");
                throw null;
            }
        }
    }

    @Override
    public final boolean equals(Object other) {
        // Equal when all three fields match. length may be null on either side.
        return (this != other && (!(other instanceof ExerciseLap) || !startTime.equals(((ExerciseLap) other).startTime) || !endTime.equals(((ExerciseLap) other).endTime) || !f80.d(length, ((ExerciseLap) other).length))) ? false : true;
    }

    @Override
    public final int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme. A null length adds 0.
        int startHash = startTime.hashCode() * 31;
        int combined = kk0.e(endTime, startHash, 31);
        lb0 lengthObj = length;
        return combined + (lengthObj != null ? lengthObj.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "ExerciseLap(startTime=" + startTime + ", endTime=" + endTime + ", length=" + length + ")";
    }
}
