// Stand-in for WorkManager's internal constraint listener type, which is not public: only the type the
// dead DispatchedTask kind 0 casts to.
package unnamed;

public final class Receiver {
}
