// Stand-in for the library's back-callback registration base (activity/navigationevent internal): only
// setEnabled.
package unnamed;

public abstract class BackRegistration {
    public abstract void setEnabled(boolean enabled);
}
