package unnamed;

import android.view.Window;
import android.view.WindowManager;

/**
 * Lets an edge-to-edge window use the display cutout. API 28-29: the short edges only (the
 * platform's ALWAYS mode starts at API 30, see DisplayCutoutHelper).
 */
public class WindowCutoutHelper {
    public void applyCutoutMode(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
