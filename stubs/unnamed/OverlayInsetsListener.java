// Stand-in for the insets listener of AndroidX core's insets-animation helper (internal): only its
// constructor.
package unnamed;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class OverlayInsetsListener implements OnApplyWindowInsetsListener {
    public final InsetsAnimationHelper helper;
    public final byte kind;

    public OverlayInsetsListener(InsetsAnimationHelper helper, byte kind) {
        this.helper = helper;
        this.kind = kind;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        return insets;
    }
}
