// Stand-in for appcompat's package-private BaseMenuWrapper: only getMenuItemWrapper.
package unnamed;

import android.view.MenuItem;

public abstract class BaseMenuWrapper {
    public abstract MenuItem getMenuItemWrapper(MenuItem item);
}
