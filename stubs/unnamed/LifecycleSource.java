// Stand-in for lifecycle's LifecycleOwner as ResultObserver receives it.
package unnamed;

public interface LifecycleSource {
}
