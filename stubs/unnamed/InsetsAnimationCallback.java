// Stand-in for AndroidX core's WindowInsetsAnimationCompat.Callback as its internal helpers use it: only the
// members InsetsAnimationHelper and WindowInsetsAnimationDispatcher call.
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InsetsAnimationCallback {
    public final InsetsAnimationHelper helper;
    public final Map changeFlags = new HashMap();
    public WindowInsetsState lastInsets;

    public InsetsAnimationCallback(InsetsAnimationHelper helper) {
        this.helper = helper;
    }

    public void onPrepare(InsetsAnimation animation) {
    }

    public void onStart(InsetsAnimation animation) {
    }

    public void onProgress(WindowInsetsState insets, List runningAnimations) {
    }
}
