// Stand-in for Health Connect's ExerciseCompletionGoal, the base class of the dead RepetitionsGoal
// copy: it carries no member.
package unnamed;

public abstract class KeyBytes {
}
