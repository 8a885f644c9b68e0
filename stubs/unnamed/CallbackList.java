// Stand-in for the callback list of the dead SessionState (library unknown): only the no-arg
// constructor.
package unnamed;

public final class CallbackList {
}
