// Stand-in for androidx.profileinstaller.ProfileInstaller (not on the class path): only writeProfile and
// its empty diagnostics callback.
package unnamed;

import android.content.Context;

import java.util.concurrent.Executor;

public final class ProfileInstaller {
    public static final IndexedCallback EMPTY_DIAGNOSTICS = (index, value) -> {
    };

    private ProfileInstaller() {
    }

    public static void writeProfile(Context context, Executor executor, IndexedCallback callback, boolean forceWriteProfile) {
    }
}
