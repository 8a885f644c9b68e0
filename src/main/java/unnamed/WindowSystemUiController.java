/*
 * Changes how the system bars look through the decor view's system UI visibility bits and the
 * window's flags, and passes soft-input hiding to the SoftInputController.
 */
package unnamed;

import android.view.View;
import android.view.Window;

public final class WindowSystemUiController extends WindowUiControllerBase {
    public final SoftInputController callback;
    public final Window window;

    public WindowSystemUiController(Window window, SoftInputController callback) {
        this.window = window;
        this.callback = callback;
    }

    /**
     * ORs the flag into the decor view's current bits, so bits set earlier stay set.
     */
    public final void setSystemUiFlag(int flag) {
        View decorView = this.window.getDecorView();
        decorView.setSystemUiVisibility(flag | decorView.getSystemUiVisibility());
    }

    @Override
    public final void applyFlags() {
        // With the mask fixed at 8, only type 8 passes the test, so the loop's one effect is the
        // hide call on the controller's delegate.
        for (int type = 1; type <= 512; type <<= 1) {
            if ((8 & type) != 0) {
                if (type != 1) {
                    if (type != 2) {
                        if (type == 8) {
                            ((SoftInputController) callback.delegate).hide();
                        }
                    } else {
                        setSystemUiFlag(2);
                    }
                } else {
                    setSystemUiFlag(4);
                }
            }
        }
    }

    @Override
    public final void setLightStatusBar(boolean light) {
        // Turning light on clears window flag 67108864, adds Integer.MIN_VALUE and sets bit 8192.
        // Turning it off clears only bit 8192, since -8193 is its complement, and leaves the
        // window flags as they are.
        if (light) {
            this.window.clearFlags(67108864);
            this.window.addFlags(Integer.MIN_VALUE);
            setSystemUiFlag(8192);
            return;
        }
        View decorView = this.window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-8193));
    }

    @Override
    public final void setLightNavigationBar(boolean light) {
        // Works the same way with window flag 134217728 and bit 16; -17 is the complement of 16.
        if (light) {
            this.window.clearFlags(134217728);
            this.window.addFlags(Integer.MIN_VALUE);
            setSystemUiFlag(16);
            return;
        }
        View decorView = this.window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-17));
    }
}
