// Stand-in for Health Connect's internal aggregate result converter that the dead
// CyclingPedalingCadenceRecord copy passes to MetricSpec: only the constructor.
package unnamed;

public final class SeriesConverter {
}
