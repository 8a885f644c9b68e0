/*
 * Immutable health series record for cycling pedaling cadence over a time span, with optional zone
 * offsets, a sample list and metadata. Three static MetricSpecs name the average, minimum and
 * maximum aggregates of the same series, and they differ only in aggregation type. The constructor
 * rejects a span whose start is after its end. Equality, hashing and the string form cover all six
 * fields.
 */
package unnamed;

import androidx.health.connect.client.records.SeriesRecord;
import androidx.health.connect.client.records.metadata.Metadata;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class CyclingPedalingCadenceRecord implements SeriesRecord {
    public static final MetricSpec AGGREGATE_AVERAGE;
    public static final MetricSpec AGGREGATE_MAXIMUM;
    public static final MetricSpec AGGREGATE_MINIMUM;
    public final Instant endTime;
    public final ZoneOffset endZoneOffset;
    public final Metadata metadata;
    public final List samples;
    public final Instant startTime;
    public final ZoneOffset startZoneOffset;

    static {
        // All three specs share the series name and an empty last argument; only the
        // AggregationType tells them apart.
        AGGREGATE_AVERAGE = new MetricSpec(new SeriesConverter(), "CyclingPedalingCadenceSeries", AggregationType.AVERAGE, "");
        AGGREGATE_MINIMUM = new MetricSpec(new SeriesConverter(), "CyclingPedalingCadenceSeries", AggregationType.MINIMUM, "");
        AGGREGATE_MAXIMUM = new MetricSpec(new SeriesConverter(), "CyclingPedalingCadenceSeries", AggregationType.MAXIMUM, "");
    }

    /**
     * Fields are assigned before the time check, and a null startTime or endTime makes isAfter
     * throw NullPointerException.
     */
    public CyclingPedalingCadenceRecord(Instant startTime, ZoneOffset zoneOffset, Instant endTime, ZoneOffset endZoneOffset, List samples, Metadata metadata) {
        this.startTime = startTime;
        this.startZoneOffset = zoneOffset;
        this.endTime = endTime;
        this.endZoneOffset = endZoneOffset;
        this.samples = samples;
        this.metadata = metadata;
        // Equal start and end pass, because isAfter is false for equal instants.
        if (startTime.isAfter(endTime)) {
            Fail.illegalArgument("startTime must not be after endTime.");
            // If Fail.illegalArgument returns, throw null still throws, so a reversed span never
            // produces a finished instance.
            throw null;
        }
    }

    @Override
    public final List getSamples() {
        return this.samples;
    }

    @Override
    public final Instant getEndTime() {
        return this.endTime;
    }

    @Override
    public final Instant getStartTime() {
        return this.startTime;
    }

    @Override
    public final Metadata getMetadata() {
        return this.metadata;
    }

    @Override
    public final ZoneOffset getEndZoneOffset() {
        return this.endZoneOffset;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof CyclingPedalingCadenceRecord)) return false;
        CyclingPedalingCadenceRecord record = (CyclingPedalingCadenceRecord) other;
        if (!this.startTime.equals(record.startTime)) return false;
        // The zone offsets may be null, so they are compared null-safely; the instants, samples
        // and metadata are assumed non-null.
        if (!Intrinsics.areEqual(this.startZoneOffset, record.startZoneOffset)) return false;
        if (!this.endTime.equals(record.endTime)) return false;
        if (!Intrinsics.areEqual(this.endZoneOffset, record.endZoneOffset)) return false;
        return this.samples.equals(record.samples) && this.metadata.equals(record.metadata);
    }

    @Override
    public final ZoneOffset getStartZoneOffset() {
        return this.startZoneOffset;
    }

    @Override
    public final int hashCode() {
        // The result equals ((((start*31 + startOffset)*31 + end)*31 + endOffset)*31 + samples)*31
        // + metadata, where a null offset counts as 0. This keeps it consistent with equals.
        int startHash = this.startTime.hashCode() * 31;
        ZoneOffset startZoneOffset = this.startZoneOffset;
        int startZoneOffsetHash = 0;
        if (startZoneOffset != null) {
            startZoneOffsetHash = startZoneOffset.hashCode();
        }
        int endTimeHash = startZoneOffsetHash + startHash;
        int withEnd = (endTimeHash * 31 + this.endTime.hashCode()) * 31;
        ZoneOffset endZoneOffset = this.endZoneOffset;
        int endZoneOffsetHash = 0;
        if (endZoneOffset != null) {
            endZoneOffsetHash = endZoneOffset.hashCode();
        }
        int result = endZoneOffsetHash + withEnd;
        int samplesHash = this.samples.hashCode() + (result * 31);
        return this.metadata.hashCode() + (samplesHash * 31);
    }

    @Override
    public final String toString() {
        // Yields text like CyclingPedalingCadenceRecord(startTime=..., startZoneOffset=...,
        // endTime=..., endZoneOffset=..., samples=..., metadata=...), and a null offset prints as
        // null.
        StringBuilder sb = new StringBuilder("CyclingPedalingCadenceRecord(startTime=");
        sb.append(this.startTime);
        sb.append(", startZoneOffset=");
        sb.append(this.startZoneOffset);
        sb.append(", endTime=");
        sb.append(this.endTime);
        sb.append(", endZoneOffset=");
        sb.append(this.endZoneOffset);
        sb.append(", samples=");
        sb.append(this.samples);
        sb.append(", metadata=");
        return sb.append(this.metadata).append(')').toString();
    }
}
