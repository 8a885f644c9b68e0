/*
 * Immutable wrapper around one ExerciseRouteInfo, whose equality is decided by that route alone.
 */
package unnamed;

public final class ExerciseRouteData extends SupportBase {
    public final ExerciseRouteInfo exerciseRoute;

    public ExerciseRouteData(final ExerciseRouteInfo exerciseroute) {
        this.exerciseRoute = exerciseroute;
    }

    public final boolean equals(final Object other) {
        if (other instanceof ExerciseRouteData) {
            final ExerciseRouteInfo exerciseRoute = ((ExerciseRouteData) other).exerciseRoute;
            return this.exerciseRoute.equals((Object) exerciseRoute);
        }
        return false;
    }

    /**
     * A constant hash stays consistent with equals whatever the route's own hash is, though every
     * instance lands in the same hash bucket.
     */
    public final int hashCode() {
        return 0;
    }

    public final String toString() {
        return "Data(exerciseRoute=" + this.exerciseRoute + ")";
    }
}
