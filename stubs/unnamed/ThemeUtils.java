// Stand-in for Material's MotionUtils.resolveThemeDuration (not in Material 1.2.1): only
// resolveDuration, which the dead ClearTextEndIconDelegate calls.
package unnamed;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {
    public static int resolveDuration(Context context, int attr, int defaultDuration) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.type == TypedValue.TYPE_INT_DEC) {
            return value.data;
        }
        return defaultDuration;
    }

    private ThemeUtils() {
    }
}
