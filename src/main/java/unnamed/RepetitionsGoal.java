/*
 * Value object for a repetition goal: two goals are equal exactly when their repetitions match,
 * and hashCode uses the same field, so a goal of 10 equals another of 10 but not one of 12.
 */
package unnamed;

/** A goal measured in repetitions. */
public final class RepetitionsGoal extends KeyBytes {

  public final int repetitions;

  public RepetitionsGoal(int repetitions) {
    this.repetitions = repetitions;
  }

  @Override public boolean equals(Object other) {
    if (this == other) return true;
    if (!(other instanceof RepetitionsGoal)) return false;
    return repetitions == ((RepetitionsGoal) other).repetitions;
  }

  @Override public int hashCode() {
    return Integer.hashCode(repetitions);
  }

  @Override public String toString() {
    return "RepetitionsGoal(repetitions=" + repetitions + ")";
  }
}
