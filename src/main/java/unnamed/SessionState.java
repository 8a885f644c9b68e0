/*
 * Per-session state holding the result listener, a started flag that begins false, and a fresh
 * callback list.
 */
package unnamed;

public final class SessionState {
    public final CallbackList callbacks;
    public final ResultListener config;
    public boolean started;

    public SessionState(ResultListener config) {
        this.config = config;
        this.started = false;
        this.callbacks = new CallbackList();
    }
}
