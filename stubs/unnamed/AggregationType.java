// Stand-in for Health Connect's internal AggregateMetric.AggregationType: only the constants the
// dead CyclingPedalingCadenceRecord copy names.
package unnamed;

public enum AggregationType {
    AVERAGE,
    MINIMUM,
    MAXIMUM
}
