// Stand-in for the obfuscated class co0 whose suspend method e(x, continuation) RetryContinuation2 re-enters
// (origin unsure).
package unnamed;

import kotlin.coroutines.Continuation;

public abstract class co0 {
    public abstract Object e(Object arg, Continuation continuation);
}
