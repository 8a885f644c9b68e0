// Stand-in for appcompat 1.6's AppCompatDelegate statics (absent from appcompat 1.3.1): only the fields
// LocaleSetupTask uses.
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class AppCompatDelegate {
    public static final Set sActivityDelegates = new LinkedHashSet();
    public static LocaleListCompat sRequestedAppLocales;
    public static boolean sIsFrameworkSyncChecked;
}
