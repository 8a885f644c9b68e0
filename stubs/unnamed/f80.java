// Stand-in for an obfuscated R8 copy of kotlin.jvm.internal.Intrinsics (f80): only d (= areEqual),
// which the dead ExerciseLap copy calls.
package unnamed;

import kotlin.jvm.internal.Intrinsics;

public final class f80 {
    public static boolean d(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    private f80() {
    }
}
