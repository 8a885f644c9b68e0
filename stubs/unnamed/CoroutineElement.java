// Stand-in for kotlin.coroutines.CoroutineContext.Element as ContextElement implements it, with its
// renamed key and operation types: only the members ContextElement overrides.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public interface CoroutineElement {
    Object fold(Object initial, Function2 operation);

    CoroutineElement get(ContextKey key);

    ContextKey getKey();

    CoroutineContext minusKey(ContextKey key);

    CoroutineContext plus(CoroutineContext context);
}
