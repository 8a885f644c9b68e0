// Stand-in for WorkManager's Logger as its R8 form is reached (current() = Logger.get()): only the
// member the dead DispatchedTask kinds 0 and 10 call.
package unnamed;

public final class Platform {
    public static Platform current() {
        return new Platform();
    }
}
