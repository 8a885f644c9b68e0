// Stand-in for appcompat's AppCompatDelegateImpl (its context field is package-private): only context.
package unnamed;

import android.content.Context;

public abstract class DelegateImpl extends AppCompatDelegate {
    public Context context;
}
