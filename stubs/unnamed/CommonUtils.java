// Stand-in for Material's MotionUtils.resolveThemeInterpolator (not in Material 1.2.1): only
// resolveInterpolator, which the dead ClearTextEndIconDelegate calls.
package unnamed;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.TypedValue;
import android.view.animation.AnimationUtils;

/**
 * Loads the attribute's interpolator resource, or else returns the default; unlike Material, this
 * stub does not parse string easing values such as cubic-bezier.
 */
public final class CommonUtils {
    public static TimeInterpolator resolveInterpolator(Context context, int attr, TimeInterpolator defaultInterpolator) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return AnimationUtils.loadInterpolator(context, value.resourceId);
        }
        return defaultInterpolator;
    }

    private CommonUtils() {
    }
}
