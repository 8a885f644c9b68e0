// Stand-in for the R8-merged focus listener of Material's ClearTextEndIconDelegate: a focus change
// shows or hides the icon.
package unnamed;

import android.view.View;

public final class EndIconFocusListener implements View.OnFocusChangeListener {
    public final ClearTextEndIconDelegate delegate;
    public final byte kind;

    public EndIconFocusListener(ClearTextEndIconDelegate delegate, byte kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        delegate.animateEndIcon(delegate.shouldShowEndIcon());
    }
}
