/*
 * Pairs a consumer of values with a producer that is called with a continuation.
 */
package unnamed;

import kotlin.coroutines.Continuation;

public interface ResultHandler {
    void accept(Object value);

    Object produce(Continuation continuation);
}
