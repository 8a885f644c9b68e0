// Stand-in for the R8 form of kotlinx.coroutines' delay as a compiled state machine calls it (with
// its continuation): only delay, which the dead UnfinishedWorkChecker calls.
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.DelayKt;

public final class Delays {
    public static Object delay(long timeMillis, Continuation<? super Unit> continuation) {
        return DelayKt.delay(timeMillis, continuation);
    }

    private Delays() {
    }
}
