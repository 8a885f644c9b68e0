package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Draws an activity edge to edge (what androidx.activity's EdgeToEdge.enable does; activity 1.2.4
 * has none): content under transparent system bars, into the display cutout, with bar icons that
 * suit the day/night theme. The screens pad their root by the insets (InsetsListener). Call it
 * before super.onCreate.
 */
public final class WindowSetup {
    private WindowSetup() {
    }

    public static void apply(Activity activity) {
        Window window = activity.getWindow();
        WindowCompat.setDecorFitsSystemWindows(window, false);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        WindowCutoutHelper cutout = null;
        if (Build.VERSION.SDK_INT >= 30) {
            cutout = new DisplayCutoutHelper();
        } else if (Build.VERSION.SDK_INT >= 28) {
            cutout = new WindowCutoutHelper();
        }
        if (cutout != null) {
            cutout.applyCutoutMode(window);
        }
        boolean night = (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        WindowInsetsControllerCompat controller =
                WindowCompat.getInsetsController(window, window.getDecorView());
        if (controller != null) {
            controller.setAppearanceLightStatusBars(!night);
            controller.setAppearanceLightNavigationBars(!night);
        }
    }
}
