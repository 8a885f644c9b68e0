// Stand-in for AndroidX core's LocaleListCompat, whose mImpl and sEmptyLocaleList are private: only those.
package unnamed;

import android.os.LocaleList;

public final class LocaleListCompat {
    public static final LocaleListCompat sEmptyLocaleList =
            new LocaleListCompat(new PlatformLocaleList(LocaleList.getEmptyLocaleList()));
    public final PlatformLocaleList mImpl;

    public LocaleListCompat(PlatformLocaleList impl) {
        this.mImpl = impl;
    }
}
