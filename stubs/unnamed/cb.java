// Stand-in for an obfuscated R8 throw helper (cb): only i (= IllegalArgumentException), which the
// dead ExerciseLap copy calls.
package unnamed;

public final class cb {
    public static void i(String message) {
        throw new IllegalArgumentException(message);
    }

    private cb() {
    }
}
