// Stand-in for androidx.core's WindowInsetsControllerCompat.Impl (package-private), the base of the
// dead WindowSystemUiController: only the members it overrides.
package unnamed;

public abstract class WindowUiControllerBase {
    public abstract void applyFlags();

    public abstract void setLightStatusBar(boolean light);

    public abstract void setLightNavigationBar(boolean light);
}
