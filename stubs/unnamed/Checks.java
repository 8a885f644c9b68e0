// Stand-in for R8-merged Kotlin throw helpers (kotlin.jvm.internal.Intrinsics and the compiler's
// when/`!!` failures): only the members the dead fragments ExecutionRunner and UnfinishedWorkChecker
// call.
package unnamed;

import kotlin.NoWhenBranchMatchedException;

public final class Checks {
    public static void fail(String message) {
        throw new IllegalStateException(message);
    }

    public static void noBranchMatched() {
        throw new NoWhenBranchMatchedException();
    }

    private Checks() {
    }
}
