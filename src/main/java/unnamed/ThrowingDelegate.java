package unnamed;

/**
 * Forwards all four lk operations unchanged to delegate.
 */
public final class ThrowingDelegate implements lk {
    public final lk delegate;
    public final Throwable error;

    public ThrowingDelegate(lk delegate, Throwable error) {
        this.delegate = delegate;
        this.error = error;
    }

    @Override
    public final Object l(Object initial, f00 operation) {
        return delegate.l(initial, operation);
    }

    @Override
    public final lk o(lk context) {
        return delegate.o(context);
    }

    @Override
    public final jk s(kk key) {
        return delegate.s(key);
    }

    @Override
    public final lk z(kk key) {
        return delegate.z(key);
    }
}
