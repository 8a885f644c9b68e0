// Stand-in for the library-internal state type (origin unsure) that RetryContinuation2 holds: only the type.
package unnamed;

public class LaunchState {
}
