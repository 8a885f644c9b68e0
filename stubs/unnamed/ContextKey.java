// Stand-in for kotlin.coroutines.CoroutineContext.Key under its renamed name: it is the real key
// interface, so a ContextKey can key a real context element.
package unnamed;

import kotlin.coroutines.CoroutineContext;

public interface ContextKey extends CoroutineContext.Key {
}
