package unnamed;

import android.content.res.TypedArray;
import android.util.SparseArray;

public final class StyleableAttributes {
    public final SparseArray attributeCache = new SparseArray<>();
    public final zs parent;
    public final int styleResId;
    public final int themeResId;

    public StyleableAttributes(zs parent, y7 params) {
        this.parent = parent;
        TypedArray a = (TypedArray) params.e;
        // Reads attribute indices 28 and 53. Each yields 0 when the attribute holds no resource.
        this.styleResId = a.getResourceId(28, 0);
        this.themeResId = a.getResourceId(53, 0);
    }
}
