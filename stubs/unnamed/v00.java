// Stand-in for the shrunk base class of WrappedScope (library unknown): only the constructor
// WrappedScope calls.
package unnamed;

public class v00 {
    public final x00 builder;

    public v00(x00 builder) {
        this.builder = builder;
    }
}
