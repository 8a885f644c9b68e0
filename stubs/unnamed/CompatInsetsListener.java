// Stand-in for AndroidX core's Impl21OnApplyWindowInsetsListener (private); it is the CallbackTag that
// WindowInsetsAnimationDispatcher reads back from the view tag.
package unnamed;

import android.view.View;
import android.view.WindowInsets;

public final class CompatInsetsListener extends CallbackTag implements View.OnApplyWindowInsetsListener {
    public final View view;

    public CompatInsetsListener(View view, InsetsAnimationCallback callback) {
        super(callback);
        this.view = view;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        return v.onApplyWindowInsets(insets);
    }
}
