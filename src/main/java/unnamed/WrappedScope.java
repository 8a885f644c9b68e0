package unnamed;

/**
 * Adds nothing to ScopeBase and passes builder through.
 */
public final class WrappedScope extends ScopeBase {

    public WrappedScope(ScopeBuilder builder) {
        super(builder);
    }
}
