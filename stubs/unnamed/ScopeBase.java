// Stand-in for the shrunk base class of WrappedScope (library unknown): only the constructor
// WrappedScope calls.
package unnamed;

public class ScopeBase {
    public final ScopeBuilder builder;

    public ScopeBase(ScopeBuilder builder) {
        this.builder = builder;
    }
}
