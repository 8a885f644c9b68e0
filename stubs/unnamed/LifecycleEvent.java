// Stand-in for lifecycle's Lifecycle.Event: only the three values ResultObserver compares.
package unnamed;

public enum LifecycleEvent {
    ON_START,
    ON_STOP,
    ON_DESTROY
}
