// Stand-in for Material's package-private textfield.EndIconDelegate, the base of the dead
// ClearTextEndIconDelegate: only the fields it reads and the methods it overrides.
package unnamed;

import android.view.View;
import android.widget.EditText;

public abstract class EndIconDelegate {
    public final EndIconLayout endLayout;
    public final EndIconLayout textInputLayout;
    public final View endIconView;

    public EndIconDelegate(EndIconLayout endLayout) {
        this.endLayout = endLayout;
        // Unlike Material, where textInputLayout is the end layout's own TextInputLayout, this
        // stub points both fields at one object.
        this.textInputLayout = endLayout;
        this.endIconView = endLayout.endIconView;
    }

    public void initialize() {
    }

    public int getContentDescriptionResId() {
        return 0;
    }

    public int getIconResId() {
        return 0;
    }

    public View.OnFocusChangeListener getOnFocusChangeListener() {
        return null;
    }

    public View.OnClickListener getOnClickListener() {
        return null;
    }

    public View.OnFocusChangeListener getEditTextFocusChangeListener() {
        return null;
    }

    public void setEditText(EditText editText) {
    }

    public void onEndIconVisibilityChanged(boolean visible) {
    }

    public void createAnimators() {
    }

    public void postUpdateVisibility() {
    }
}
