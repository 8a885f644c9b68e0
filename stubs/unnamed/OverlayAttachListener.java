// Stand-in for the attach listener of AndroidX core's insets-animation helper (internal): only its
// constructor.
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class OverlayAttachListener implements View.OnAttachStateChangeListener {
    public final ViewGroup parent;
    public final InsetsOverlayView overlay;

    public OverlayAttachListener(ViewGroup parent, InsetsOverlayView overlay) {
        this.parent = parent;
        this.overlay = overlay;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
    }
}
