// Stand-in for two library helper sets merged under one name: kotlin's CoroutineContext.Element
// defaults (get, minusKey, plus) as ContextElement calls them, and Room 2.7's DBUtil.performBlocking
// as IdResolver calls it (absent from room-runtime 2.5.0). Only those members.
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class CoreUtils {
    // The element itself when its key matches, else null.
    public static CoroutineElement getElement(CoroutineElement element, ContextKey key) {
        return element.getKey() == key ? element : null;
    }

    // Removing the element's own key leaves the empty context; a CoroutineElement is no
    // CoroutineContext, so it cannot stand for itself otherwise.
    public static CoroutineContext minusKey(CoroutineElement element, ContextKey key) {
        if (element.getKey() == key) {
            return EmptyCoroutineContext.INSTANCE;
        }
        throw new UnsupportedOperationException("CoroutineElement is not a CoroutineContext");
    }

    public static CoroutineContext plus(CoroutineElement element, CoroutineContext context) {
        throw new UnsupportedOperationException("CoroutineElement is not a CoroutineContext");
    }

    public static Object performQuery(Database database, boolean readOnly, boolean inTransaction, QueryBlock block) {
        throw new UnsupportedOperationException("Room 2.7 performBlocking is not in room-runtime 2.5.0");
    }
}
