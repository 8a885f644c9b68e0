package unnamed;

/**
 * Adds nothing to v00 and passes builder through.
 */
public final class WrappedScope extends v00 {

    public WrappedScope(x00 builder) {
        super(builder);
    }
}
