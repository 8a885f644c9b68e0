/*
 * Overrides the cutout hook to set the window's layout attributes to
 * LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS, letting content lay out into display cutout areas.
 */
package unnamed;

import android.view.Window;
import android.view.WindowManager;

public class DisplayCutoutHelper extends WindowCutoutHelper {
    @Override
    public void applyCutoutMode(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

}
