// Stand-in for Material's internal IconHelper (absent from Material 1.2.1): only setContentDescription.
package unnamed;

import com.google.android.material.internal.CheckableImageButton;

public final class IconHelper {
    private IconHelper() {
    }

    public static void setContentDescription(CheckableImageButton icon, CharSequence description) {
        icon.setContentDescription(description);
    }
}
