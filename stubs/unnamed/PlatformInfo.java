// Stand-in for the platform-level holder that BackCompat reads (origin unsure): only level.
package unnamed;

public final class PlatformInfo {
    public static final Integer level = android.os.Build.VERSION.SDK_INT;

    private PlatformInfo() {
    }
}
