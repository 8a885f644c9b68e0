/*
 * Packs a duration into one long and does arithmetic, conversion, comparison and formatting with
 * static methods on that raw long; a TimeSpan object only boxes it. The nanosecond form holds
 * about ±4.6e18 ns. Longer values use the millisecond form, whose largest magnitudes are INFINITE
 * and NEG_INFINITE. plus moves between forms and saturates, convertTo and nanosecondsPart read
 * either form, and toString splits a value into days, hours, minutes and seconds.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlin.time.Duration;
import kotlin.time.DurationUnit;
import kotlin.time.DurationUnitKt;

// The lowest bit of a raw value selects the unit (0: nanoseconds, 1: milliseconds); the rest holds the amount.
public final class TimeSpan implements Comparable {
    public static final Duration.Companion Companion = Duration.Companion;
    /**
     * The largest millisecond amount, 2^62 - 1; sums that reach it saturate to infinity.
     */
    public static final long INFINITE = DurationMath.durationOfMillis(4611686018427387903L);
    public static final long NEG_INFINITE = DurationMath.durationOfMillis(-4611686018427387903L);
    public static final long UNDEFINED;
    public final long rawValue;

    static {
        UNDEFINED = 9223372036854759646L;
    }

    public TimeSpan(long j) {
        this.rawValue = j;
    }

    /**
     * Whole milliseconds of nanos join the clamped sum, and the sub-millisecond remainder is kept
     * only if the sum still fits the nanosecond form. For example, millis 1500 and nanos 2,500,000
     * give nanosAsMillis 2 and sum 1502. The result is 1,502,500,000 ns shifted left by one.
     */
    public static final long plusRaw(long millis, long nanos) {
        long nanosAsMillis = nanos / 1000000L;
        long sum = DurationMath.clampedSum(millis, nanosAsMillis);
        if (-4611686018426L <= sum && sum < 4611686018427L) {
            // The addition happens before the shift, since + binds tighter than <<.
            return sum * 1000000L + (nanos - nanosAsMillis * 1000000L) << 1;
        }
        return DurationMath.durationOfMillis(sum);
    }

    /**
     * Writes whole, then the fraction padded to width with trailing zeros cut. One or two digits
     * stay as they are; more are padded back to a multiple of three. For example, whole 1,
     * fraction 500000 and width 6 give 1.5, and fraction 123400 gives 1.123400. keepTrailingZeros
     * true takes the multiple-of-three path, and a zero fraction writes no point.
     */
    public static final void appendFraction(StringBuilder builder, int whole, int fraction, int width, String unit, boolean keepTrailingZeros) {
        builder.append(whole);
        if (fraction != 0) {
            builder.append('.');
            String padded = StringsKt.padStart(String.valueOf(fraction), width, '0');
            int lastNonZero = -1;
            int index = padded.length() - 1;
            if (index >= 0) {
                while (true) {
                    int next = index - 1;
                    if (padded.charAt(index) != '0') {
                        lastNonZero = index;
                        break;
                    }
                    if (next < 0) {
                        break;
                    }
                    index = next;
                }
            }
            int trimmedLength = lastNonZero + 1;
            if (!keepTrailingZeros && trimmedLength < 3) {
                builder.append(padded, 0, trimmedLength);
            } else {
                builder.append(padded, 0, (lastNonZero + 3) / 3 * 3);
            }
        }
        builder.append(unit);
    }

    public static final int nanosecondsPart(long j) {
        if (isInfinite(j)) {
            return 0;
        }
        // Millisecond form: the last three digits of the amount times 1,000,000; nanosecond form:
        // the amount modulo 1e9, e.g. 1.5 s in nanoseconds gives 500,000,000. A negative amount
        // gives a negative part.
        return (int) (((int) j & 1) == 1 ? (j >> 1) % 1000L * 1000000L : (j >> 1) % 1000000000L);
    }

    public static final boolean isInfinite(long j) {
        return j == INFINITE || j == NEG_INFINITE;
    }

    /**
     * In the same form, nanoseconds add directly and turn into milliseconds on leaving the
     * nanosecond range, while milliseconds add with clamping. Mixed forms go to plusRaw with the
     * millisecond amount first.
     */
    public static final long plus(long j, long j2) {
        int jBits = (int) j & 1;
        if (jBits == ((int) j2 & 1)) {
            if (jBits == 0) {
                long sumDelta = (j >> 1) + (j2 >> 1);
                if (-4611686018426999999L <= sumDelta && sumDelta < 4611686018427000000L) {
                    return sumDelta << 1;
                }
                // Sub-millisecond nanoseconds are dropped when the sum moves to the millisecond
                // form.
                return DurationMath.durationOfMillis(sumDelta / 1000000L);
            }
            long milliDelta = DurationMath.clampedSum(j >> 1, j2 >> 1);
            // This value from DurationMath.clampedSum marks infinities of opposite sign, which raises an error.
            if (milliDelta != 9223372036854759646L) {
                if (milliDelta != 4611686018427387903L && milliDelta != -4611686018427387903L) {
                    if (-4611686018426L <= milliDelta && milliDelta < 4611686018427L) {
                        // A millisecond sum small enough returns to the nanosecond form, e.g. 1 ms
                        // + 2 ms gives 3,000,000 ns.
                        return milliDelta * 1000000L << 1;
                    }
                    // Coercing to ±(2^62 - 1) makes an overflowing sum equal INFINITE or
                    // NEG_INFINITE.
                    return DurationMath.durationOfMillis(RangesKt.coerceIn(milliDelta, -4611686018427387903L, 4611686018427387903L));
                }
                return DurationMath.durationOfMillis(milliDelta);
            }
            Intrinsics.throwIllegalArgument("Summing infinite durations of different signs yields an undefined result.");
            return 0L;
        }
        if (jBits == 1) {
            return plusRaw(j >> 1, j2 >> 1);
        }
        return plusRaw(j2 >> 1, j >> 1);
    }

    /**
     * Infinities map to Long.MAX_VALUE and Long.MIN_VALUE; other values go through
     * TimeUnit.convert, which truncates toward zero and saturates on overflow.
     */
    public static final long convertTo(long j, DurationUnit unit) {
        if (j == INFINITE) {
            return Long.MAX_VALUE;
        }
        if (j == NEG_INFINITE) {
            return Long.MIN_VALUE;
        }
        long bits = j >> 1;
        DurationUnit storageUnit = ((int) j & 1) == 0 ? DurationUnit.NANOSECONDS : DurationUnit.MILLISECONDS;
        return DurationUnitKt.toTimeUnit(unit).convert(bits, DurationUnitKt.toTimeUnit(storageUnit));
    }

    @Override
    public final int compareTo(Object other) {
        long l2 = ((TimeSpan) other).rawValue;
        long l = rawValue;
        // A non-negative XOR with low bit 1 means the same sign but different forms. The form
        // alone then decides: a positive millisecond value is greater and a negative one smaller.
        // Otherwise the raw longs compare directly, since the shift keeps their order.
        long l3 = l ^ l2;
        if (l3 >= 0L && ((int) l3 & 1) != 0) {
            int i = ((int) l & 1) - ((int) l2 & 1);
            if (l < 0L) {
                return -i;
            }
            return i;
        }
        return Intrinsics.compare(l, l2);
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof TimeSpan) {
            long rawValue = ((TimeSpan) other).rawValue;
            if (this.rawValue == rawValue) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return Long.hashCode(rawValue);
    }

    @Override
    public final String toString() {
        long value = rawValue;
        if (value == 0L) {
            return "0s";
        }
        if (value == INFINITE) {
            return "Infinity";
        }
        if (value == NEG_INFINITE) {
            return "-Infinity";
        }
        int components = 0;
        boolean outerNegative = value < 0L;
        StringBuilder builder = new StringBuilder();
        if (outerNegative) {
            builder.append('-');
        }
        if (value < 0L) {
            // Negates the amount but keeps the form bit, so the parts below are computed on a
            // positive value.
            value = (-(value >> 1) << 1) + ((int) value & 1);
        }
        long days = convertTo(value, DurationUnit.DAYS);
        int hours;
        if (isInfinite(value)) {
            hours = 0;
        } else {
            hours = (int) (convertTo(value, DurationUnit.HOURS) % 24L);
        }
        int minutes;
        if (isInfinite(value)) {
            minutes = 0;
        } else {
            minutes = (int) (convertTo(value, DurationUnit.MINUTES) % 60L);
        }
        int seconds;
        if (isInfinite(value)) {
            seconds = 0;
        } else {
            seconds = (int) (convertTo(value, DurationUnit.SECONDS) % 60L);
        }
        int nanoseconds = nanosecondsPart(value);
        boolean hasDays = days != 0L;
        boolean hasHours = hours != 0;
        boolean hasMinutes = minutes != 0;
        boolean hasSeconds = seconds != 0 || nanoseconds != 0;
        if (hasDays) {
            builder.append(days);
            builder.append('d');
            components = 1;
        }
        // Hours appear as 0 between days and a smaller part, e.g. 1d 0h 5m; minutes likewise, e.g.
        // 1h 0m 5s.
        if (hasHours || hasDays && (hasMinutes || hasSeconds)) {
            int next = components + 1;
            if (components > 0) {
                builder.append(' ');
            }
            builder.append(hours);
            builder.append('h');
            components = next;
        }
        if (hasMinutes || hasSeconds && (hasHours || hasDays)) {
            int next = components + 1;
            if (components > 0) {
                builder.append(' ');
            }
            builder.append(minutes);
            builder.append('m');
            components = next;
        }
        if (hasSeconds) {
            int next = components + 1;
            if (components > 0) {
                builder.append(' ');
            }
            // A value under one second uses the largest fitting unit, e.g. 1,500,000 ns gives
            // 1.5ms and 2,500 ns gives 2.5us.
            if (seconds == 0 && !hasDays && !hasHours && !hasMinutes) {
                if (nanoseconds >= 1000000) {
                    appendFraction(builder, nanoseconds / 1000000, nanoseconds % 1000000, 6, "ms", false);
                } else if (nanoseconds >= 1000) {
                    appendFraction(builder, nanoseconds / 1000, nanoseconds % 1000, 3, "us", false);
                } else {
                    builder.append(nanoseconds);
                    builder.append("ns");
                }
            } else {
                // Otherwise seconds carry up to nine fraction digits, e.g. 90,061.5 s prints 1d 1h
                // 1m 1.5s.
                appendFraction(builder, seconds, nanoseconds, 9, "s", false);
            }
            components = next;
        }
        if (outerNegative && components > 1) {
            // A negative value with several parts is bracketed after the sign, e.g. -(1h 30m).
            builder.insert(1, '(').append(')');
        }
        return builder.toString();
    }
}
