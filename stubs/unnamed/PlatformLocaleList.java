// Stand-in for AndroidX core's LocaleListPlatformWrapper (package-private): only the wrapped list.
package unnamed;

import android.os.LocaleList;

public final class PlatformLocaleList {
    public final LocaleList locales;

    public PlatformLocaleList(LocaleList locales) {
        this.locales = locales;
    }
}
