// Stand-in for kotlin.time's private Duration helpers that TimeSpan calls: durationOfMillis (a raw
// value in milliseconds, unit bit 1) and clampedSum, the clamped sum of two millisecond amounts.
package unnamed;

public final class DurationMath {
    private static final long MAX_MILLIS = 4611686018427387903L;

    public static long durationOfMillis(long normalMillis) {
        return (normalMillis << 1) + 1L;
    }

    // Infinite amounts (plus or minus MAX_MILLIS) absorb finite ones; infinities of opposite signs give
    // 9223372036854759646L, the value TimeSpan.plus treats as undefined.
    public static long clampedSum(long first, long second) {
        boolean firstInfinite = first == MAX_MILLIS || first == -MAX_MILLIS;
        boolean secondInfinite = second == MAX_MILLIS || second == -MAX_MILLIS;
        if (firstInfinite && secondInfinite && first != second) {
            return 9223372036854759646L;
        }
        if (firstInfinite) {
            return first;
        }
        if (secondInfinite) {
            return second;
        }
        long sum = first + second;
        return Math.max(-MAX_MILLIS, Math.min(MAX_MILLIS, sum));
    }
}
