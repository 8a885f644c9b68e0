// Stand-in for the shrunk builder type that WrappedScope takes (library unknown): only the type.
package unnamed;

public interface ScopeBuilder {
}
