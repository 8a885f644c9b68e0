// Stand-in for appcompat's internal BaseMenuWrapper (obfuscated pg0): only h (getMenuItemWrapper).
package unnamed;

import android.view.MenuItem;

public abstract class pg0 {
    public abstract MenuItem h(MenuItem item);
}
