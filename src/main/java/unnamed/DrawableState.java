/*
 * Mutable bag of public fields with no behaviour; a new instance starts at zeros, false and nulls.
 */
package unnamed;

import android.graphics.drawable.ColorDrawable;

public final class DrawableState {
    public IndicatorStyle style;
    public DatabaseOpener storage;
    public float progress;
    public float startAlpha;
    public float endAlpha;
    public boolean enabled;
    public ColorDrawable background;
    public int width;
    public int height;

    public DrawableState() {
    }
}
