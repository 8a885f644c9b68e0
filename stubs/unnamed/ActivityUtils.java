// Stand-in for the androidx helper that ActionRunnable calls with id 0 (origin unsure): only update.
package unnamed;

import androidx.appcompat.app.AppCompatActivity;

public final class ActivityUtils {
    private ActivityUtils() {
    }

    public static void update(AppCompatActivity activity) {
    }
}
