// Stand-in for Health Connect's AggregateMetric (its constructor is internal) as the dead
// CyclingPedalingCadenceRecord copy builds it: only the constructor.
package unnamed;

public final class MetricSpec {
    public final SeriesConverter converter;
    public final String dataTypeName;
    public final AggregationType aggregationType;
    public final String fieldName;

    public MetricSpec(SeriesConverter converter, String dataTypeName, AggregationType aggregationType, String fieldName) {
        this.converter = converter;
        this.dataTypeName = dataTypeName;
        this.aggregationType = aggregationType;
        this.fieldName = fieldName;
    }
}
