// Stand-in for AndroidX core's WindowInsetsAnimationCompat.Impl30 proxy callback (private): only its
// constructor.
package unnamed;

import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import java.util.List;

public final class WindowInsetsAnimationListener extends WindowInsetsAnimation.Callback {
    public final InsetsAnimationCallback callback;

    public WindowInsetsAnimationListener(InsetsAnimationCallback callback) {
        super(DISPATCH_MODE_STOP);
        this.callback = callback;
    }

    @Override
    public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> runningAnimations) {
        // Returns insets unchanged; the AndroidX proxy returns what its callback's onProgress
        // gives.
        return insets;
    }
}
