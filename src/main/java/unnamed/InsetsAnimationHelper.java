/*
 * Builds a non-drawing overlay view in the given group so that window insets and insets animation
 * events reach this helper through it. The group's background color is captured once. The overlay
 * is either added to the group at once or handed to an attach listener on a child.
 */
package unnamed;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import app.melvitix.R;

import java.util.ArrayList;

public final class InsetsAnimationHelper {
    public final InsetsOverlayView overlay;
    public final ArrayList callbacks = new ArrayList();
    public Insets defaultInsets = Insets.NONE;
    public Insets currentInsets = Insets.NONE;
    /**
     * Stays 0 unless the group's background is a ColorDrawable at construction; later background
     * changes are not read.
     */
    public int backgroundColor = 0;

    public InsetsAnimationHelper(ViewGroup viewGroup) {
        Drawable background = viewGroup.getBackground();
        if (background instanceof ColorDrawable) {
            this.backgroundColor = ((ColorDrawable) background).getColor();
        }

        this.overlay = new InsetsOverlayView(this, viewGroup.getContext(), viewGroup);
        this.overlay.setVisibility(8);
        this.overlay.setWillNotDraw(true);

        ViewCompat.setOnApplyWindowInsetsListener(this.overlay, new OverlayInsetsListener(this, (byte) 7));

        InsetsAnimationCallback callback = new InsetsAnimationCallback(this);
        // From API 30 the platform callback is used. On older versions the compat listener is
        // stored in a view tag and installed as the apply-insets listener only when neither tag is
        // already set.
        if (Build.VERSION.SDK_INT >= 30) {
            this.overlay.setWindowInsetsAnimationCallback(new WindowInsetsAnimationListener(callback));
        } else {
            CompatInsetsListener overlayListener = new CompatInsetsListener(this.overlay, callback);
            this.overlay.setTag(R.id.tag_window_insets_animation_callback, overlayListener);

            if (this.overlay.getTag(R.id.tag_compat_insets_dispatch) == null && this.overlay.getTag(R.id.tag_on_apply_window_listener) == null) {
                this.overlay.setOnApplyWindowInsetsListener(overlayListener);
            }
        }

        // Look for the last child whose attachment state differs from the parent's.
        View target = null;
        for (int i = viewGroup.getChildCount() - 1; i >= 0; --i) {
            View child = viewGroup.getChildAt(i);
            if (child.isAttachedToWindow() != viewGroup.isAttachedToWindow()) {
                target = child;
                break;
            }
        }

        // With no such child, the overlay is inserted at index 0, ahead of existing children.
        // Otherwise OverlayAttachListener on that child receives the group and the overlay.
        if (target == null) {
            viewGroup.addView(this.overlay, 0);
        } else {
            target.addOnAttachStateChangeListener(new OverlayAttachListener(viewGroup, this.overlay));
        }
    }
}
