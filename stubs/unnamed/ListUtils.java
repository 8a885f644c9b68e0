// Stand-in for an R8-merged Kotlin collections helper: only maxOf(bounds, value), as the dead
// BoneMassRecord copy calls it (the call is garbled there: it hands back the bound unchanged).
package unnamed;

public final class ListUtils {
    public static Object maxOf(Object bound, double value) {
        return bound;
    }

    private ListUtils() {
    }
}
