// Stand-in for an obfuscated R8 hash outline (kk0): only e(value, hash, factor) =
// (hash + value.hashCode()) * factor, which the dead ExerciseLap copy calls.
package unnamed;

public final class kk0 {
    public static int e(Object value, int hash, int factor) {
        return (hash + value.hashCode()) * factor;
    }

    private kk0() {
    }
}
