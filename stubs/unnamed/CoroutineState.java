// Stand-in for kotlin-stdlib's internal CoroutineSingletons holder: only COROUTINE_SUSPENDED, which
// the dead UnfinishedWorkChecker compares with; it is the real marker.
package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class CoroutineState {
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private CoroutineState() {
    }
}
