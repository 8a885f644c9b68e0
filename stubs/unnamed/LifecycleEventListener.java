// Stand-in for lifecycle's LifecycleEventObserver as ResultObserver implements it (under its own names).
package unnamed;

public interface LifecycleEventListener {
    void onStateChanged(LifecycleSource source, LifecycleEvent event);
}
