// Stand-in for an R8-merged helper class: here only ordinalOf, R8's enum-unboxing helper that turns
// an unboxed enum int (ordinal plus one) back into the ordinal, as NameMessage.dynamicMethod uses it.
package unnamed;

public final class HashUtils {
    public static int ordinalOf(int unboxed) {
        if (unboxed == 0) {
            throw new NullPointerException();
        }
        return unboxed - 1;
    }
}
