// Stand-in for Material's package-private EndCompoundLayout / TextInputLayout pair as the dead
// ClearTextEndIconDelegate uses it: only the members it calls (suffixText, getContext,
// isEndIconVisible, setEndIconVisible) and the end icon view.
package unnamed;

import android.content.Context;
import android.view.View;

public abstract class EndIconLayout {
    public CharSequence suffixText;
    public View endIconView;

    public abstract Context getContext();

    public abstract boolean isEndIconVisible();

    public abstract void setEndIconVisible(boolean visible);
}
