/*
 * A coroutine context element registered under the fixed key KEY that carries an ElementValue.
 * Lookup, key removal and combining are handed to CoreUtils, and fold applies the operation once,
 * with this element as the only entry.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextElement implements CoroutineElement {
    public static final ContextKeyConstant KEY = new ContextKeyConstant((byte) 9);
    public final ElementValue delegate;

    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineElement get(ContextKey key) {
        return CoreUtils.getElement(this, key);
    }

    @Override
    public final ContextKey getKey() {
        return KEY;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey key) {
        return CoreUtils.minusKey(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return CoreUtils.plus(this, context);
    }

    public ContextElement(ElementValue value) {
        // Calling getClass makes a null value fail here with NullPointerException.
        value.getClass();
        this.delegate = value;
    }
}
