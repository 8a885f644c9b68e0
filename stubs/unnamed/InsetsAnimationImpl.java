// Stand-in for AndroidX core's WindowInsetsAnimationCompat.Impl (package-private): only its constructor
// and getTypeMask.
package unnamed;

import android.view.animation.Interpolator;

/**
 * Unlike AndroidX's Impl, keeps no fraction or alpha state.
 */
public class InsetsAnimationImpl {
    public final int typeMask;
    public final Interpolator interpolator;
    public final long durationMillis;

    public InsetsAnimationImpl(int typeMask, Interpolator interpolator, long durationMillis) {
        this.typeMask = typeMask;
        this.interpolator = interpolator;
        this.durationMillis = durationMillis;
    }

    public int getTypeMask() {
        return typeMask;
    }
}
