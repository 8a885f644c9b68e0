// Stand-in for profileinstaller's ProfileVersion constants (not on the class path): only the two that
// AssetFileLoader reads.
package unnamed;

public final class ProfileVersions {
    public static final byte[] FOR_API_31 = {48, 49, 53, 0};
    public static final byte[] FOR_API_28 = {48, 49, 48, 0};

    private ProfileVersions() {
    }
}
