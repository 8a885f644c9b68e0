// Stand-in for AndroidX core's private overlay view of its insets-animation helper: only its constructor.
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public final class InsetsOverlayView extends View {
    public final InsetsAnimationHelper helper;

    public InsetsOverlayView(InsetsAnimationHelper helper, Context context, ViewGroup parent) {
        super(context);
        this.helper = helper;
    }
}
