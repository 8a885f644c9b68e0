// Stand-in for OkHttp's internal Platform logger as its R8 form is reached (INSTANCE.log): only the
// member the dead DispatchedTask kind 4 calls.
package unnamed;

public final class Logger {
    public static final Logger INSTANCE = new Logger();

    public void log(String message, int level, Throwable t) {
    }
}
