/*
 * Coroutine context element used as a name tag for Room's invalidation tracker refresh. Every
 * instance equals every other and shares one fixed hash, so copies are interchangeable in a
 * context.
 */
package unnamed;

import kotlin.coroutines.AbstractCoroutineContextElement;

public final class InvalidationRefreshElement extends AbstractCoroutineContextElement {
    /**
     * Built with a tag byte of 10.
     */
    public static final ContextKeyConstant KEY = new ContextKeyConstant((byte) 10);

    @Override
    public final boolean equals(Object other) {
        return this == other || (other instanceof InvalidationRefreshElement);
    }

    @Override
    public final int hashCode() {
        return 1115242006;
    }

    @Override
    public final String toString() {
        return "CoroutineName(Room Invalidation Tracker Refresh)";
    }

    public InvalidationRefreshElement(ContextKey contextKey) {
        super(contextKey);
    }
}
