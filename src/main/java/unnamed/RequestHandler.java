package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

/**
 * Suspending handler in JVM form: the return may be the suspension marker instead of a result.
 */
public interface RequestHandler {

  public Object handle(String name, Function2 block, Continuation continuation);
}
