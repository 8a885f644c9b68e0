/*
 * An InsetDrawable that reports -1 as its minimum width and height and reports no padding. As a
 * result, a view that uses it as a background does not take the insets as padding.
 */
package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;

public final class NoMinimumInsetDrawable extends InsetDrawable {
    public NoMinimumInsetDrawable(Drawable drawable, int insetLeft, int insetTop, int insetRight, int insetBottom) {
        super(drawable, insetLeft, insetTop, insetRight, insetBottom);
    }

    @Override
    public final int getMinimumHeight() {
        return -1;
    }

    @Override
    public final int getMinimumWidth() {
        return -1;
    }

    @Override
    public final boolean getPadding(Rect rect) {
        return false;
    }
}
