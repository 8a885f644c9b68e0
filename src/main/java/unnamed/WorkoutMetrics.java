/*
 * Immutable set of five optional workout figures with value equality; EMPTY has all five null, and
 * toString reports only which figures are present.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Workout summary numbers; every value is optional. */
public final class WorkoutMetrics {

  /**
   * Shared instance with no values; it equals any other instance whose five fields are all null.
   */
  public static final WorkoutMetrics EMPTY =
      new WorkoutMetrics(null, null, null, null, null);

  public final Double distance;
  public final Double activeEnergy;
  public final Long averageHeartRate;
  public final Long maxHeartRate;
  public final Long steps;

  public WorkoutMetrics(
      Double distance,
      Double activeEnergy,
      Long averageHeartRate,
      Long maxHeartRate,
      Long steps) {
    this.distance = distance;
    this.activeEnergy = activeEnergy;
    this.averageHeartRate = averageHeartRate;
    this.maxHeartRate = maxHeartRate;
    this.steps = steps;
  }

  @Override public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof WorkoutMetrics)) return false;
    WorkoutMetrics o = (WorkoutMetrics) other;
    // areEqual is a null-safe equals, so two nulls match and the Double fields compare by
    // Double.equals, under which NaN equals NaN but 0.0 differs from -0.0.
    return Intrinsics.areEqual(distance, o.distance)
        && Intrinsics.areEqual(activeEnergy, o.activeEnergy)
        && Intrinsics.areEqual(averageHeartRate, o.averageHeartRate)
        && Intrinsics.areEqual(maxHeartRate, o.maxHeartRate)
        && Intrinsics.areEqual(steps, o.steps);
  }

  @Override public int hashCode() {
    // Folds the fields in declaration order with multiplier 31, counting a null as 0, so EMPTY
    // hashes to 0.
    int r = 0;
    r = 31 * r + (distance == null ? 0 : distance.hashCode());
    r = 31 * r + (activeEnergy == null ? 0 : activeEnergy.hashCode());
    r = 31 * r + (averageHeartRate == null ? 0 : averageHeartRate.hashCode());
    r = 31 * r + (maxHeartRate == null ? 0 : maxHeartRate.hashCode());
    r = 31 * r + (steps == null ? 0 : steps.hashCode());
    return r;
  }

  /** Presence only: tells which values are set, never the values themselves. */
  @Override public String toString() {
    return "WorkoutMetrics("
        + "distance=" + (distance != null)
        + ", activeEnergy=" + (activeEnergy != null)
        + ", averageHeartRate=" + (averageHeartRate != null)
        + ", maxHeartRate=" + (maxHeartRate != null)
        + ", steps=" + (steps != null)
        + ")";
  }
}
