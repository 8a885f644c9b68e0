// Stand-in for the library-internal class (origin unsure) whose suspend method launch(x, continuation)
// RetryContinuation2 re-enters: only that member.
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class Launcher {
    public abstract Object launch(Object arg, Continuation continuation);
}
