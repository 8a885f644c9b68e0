// Stand-in for the holder of the static suspend function that SuspendingContinuation re-enters (origin unsure).
package unnamed;

import kotlin.coroutines.Continuation;

public final class SuspendFunctions {
    private SuspendFunctions() {
    }

    public static Object execute(Object first, boolean flag, Object second, Continuation continuation) {
        throw new UnsupportedOperationException();
    }
}
