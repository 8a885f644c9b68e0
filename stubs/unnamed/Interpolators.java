// Stand-in for Material's AnimationUtils interpolators that the dead ClearTextEndIconDelegate uses
// as fallbacks (Material 1.2.1 has no emphasized one; a fast-out-slow-in curve stands in).
package unnamed;

import android.animation.TimeInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

public final class Interpolators {
    public static final TimeInterpolator LINEAR = new LinearInterpolator();
    public static final TimeInterpolator EMPHASIZED = new PathInterpolator(0.4f, 0f, 0.2f, 1f);

    private Interpolators() {
    }
}
