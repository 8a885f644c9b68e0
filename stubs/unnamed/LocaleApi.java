// Stand-in for appcompat 1.6's API 33 LocaleManager helpers (absent from appcompat 1.3.1).
package unnamed;

import android.app.LocaleManager;
import android.os.LocaleList;

public final class LocaleApi {
    private LocaleApi() {
    }

    public static LocaleList getAppLocales(Object localeManager) {
        return ((LocaleManager) localeManager).getApplicationLocales();
    }

    public static void setAppLocales(Object localeManager, LocaleList locales) {
        ((LocaleManager) localeManager).setApplicationLocales(locales);
    }
}
