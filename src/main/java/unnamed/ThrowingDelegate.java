/*
 * Wraps a CoroutineContext together with a Throwable: the Throwable is only stored in error, and
 * every context operation answers from delegate.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

/**
 * Forwards all four CoroutineContext operations unchanged to delegate.
 */
public final class ThrowingDelegate implements CoroutineContext {
    public final CoroutineContext delegate;
    /**
     * Kept alongside the context; none of the four operations reads it.
     */
    public final Throwable error;

    public ThrowingDelegate(CoroutineContext delegate, Throwable error) {
        this.delegate = delegate;
        this.error = error;
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation) {
        return delegate.fold(initial, operation);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        // plus and minusKey return the delegate's own results, so the wrapper and its error drop
        // out of any context derived from it.
        return delegate.plus(context);
    }

    @Override
    public final <E extends Element> E get(Key<E> key) {
        return delegate.get(key);
    }

    @Override
    public final CoroutineContext minusKey(Key<?> key) {
        return delegate.minusKey(key);
    }
}
