// Stand-in for an R8-merged Kotlin throw helper: only illegalArgument (= require's
// IllegalArgumentException), which the dead CyclingPedalingCadenceRecord copy calls.
package unnamed;

public final class Fail {
    public static void illegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    private Fail() {
    }
}
