// Stand-in for Health Connect's records.ExerciseRoute as the dead ExerciseRouteData copy holds it:
// it calls no member.
package unnamed;

public final class ExerciseRouteInfo {
}
