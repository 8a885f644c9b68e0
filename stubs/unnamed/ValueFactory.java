// Stand-in for the lazy factory interface (a Function0 under R8's create name) that the dead
// QueryProvider implements: only create.
package unnamed;

public interface ValueFactory {
    Object create();
}
