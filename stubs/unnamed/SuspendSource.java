// Stand-in for the owner of SuspendResultWrapper's suspend method execute(x, continuation) (origin unsure).
package unnamed;

import kotlin.coroutines.Continuation;

public interface SuspendSource {
    Object execute(Object arg, Continuation continuation);
}
