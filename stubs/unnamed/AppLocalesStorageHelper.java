// Stand-in for appcompat 1.6's AppLocalesStorageHelper (absent from appcompat 1.3.1): only readLocales.
package unnamed;

import android.content.Context;

public final class AppLocalesStorageHelper {
    private AppLocalesStorageHelper() {
    }

    public static String readLocales(Context context) {
        return "";
    }
}
