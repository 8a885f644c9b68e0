// Stand-in for the type SuspendingContinuation keeps in pendingState (origin unsure).
package unnamed;

public class PendingState {
}
