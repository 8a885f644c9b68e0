// Stand-in for the R8-merged animator update listeners of Material's ClearTextEndIconDelegate:
// kind 0 sets the icon's alpha, kind 1 its scale.
package unnamed;

import android.animation.ValueAnimator;

public final class EndIconUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final ClearTextEndIconDelegate delegate;
    public final byte kind;

    public EndIconUpdateListener(ClearTextEndIconDelegate delegate, byte kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float value = (Float) animator.getAnimatedValue();
        if (kind == 0) {
            delegate.endIconView.setAlpha(value);
        } else {
            delegate.endIconView.setScaleX(value);
            delegate.endIconView.setScaleY(value);
        }
    }
}
