// Stand-in for the R8-merged animator listeners of Material's ClearTextEndIconDelegate: kind 0
// makes the icon visible when the show animation starts, kind 1 hides it when the hide animation
// ends.
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class EndIconAnimatorListener extends AnimatorListenerAdapter {
    public final ClearTextEndIconDelegate delegate;
    public final byte kind;

    public EndIconAnimatorListener(ClearTextEndIconDelegate delegate, byte kind) {
        this.delegate = delegate;
        this.kind = kind;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        if (kind == 0) {
            delegate.endLayout.setEndIconVisible(true);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (kind == 1) {
            delegate.endLayout.setEndIconVisible(false);
        }
    }
}
