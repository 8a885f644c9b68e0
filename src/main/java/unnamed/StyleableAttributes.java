/*
 * Reads two resource ids from the typed attributes when built and holds them with the owning
 * EndCompoundLayout and an empty SparseArray cache.
 */
package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

import androidx.appcompat.widget.TintTypedArray;

public final class StyleableAttributes {
    public final SparseArray attributeCache = new SparseArray<>();
    public final EndCompoundLayout parent;
    public final int styleResId;
    public final int themeResId;

    public StyleableAttributes(EndCompoundLayout parent, TintTypedArray params) {
        this.parent = parent;
        TypedArray a = params.getWrappedTypeArray();
        // An unset attribute gives 0 for either id.
        this.styleResId = a.getResourceId(28, 0);
        this.themeResId = a.getResourceId(53, 0);
    }
}
