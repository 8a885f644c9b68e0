/*
 * Holds the parameters and progress of one image load. Source, target size, resource id and cache
 * key are fixed at construction, while the bitmap, callback, placeholder, tag and the loaded and
 * cancelled flags change as the load runs. All requests share one static ImageCache.
 */
package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.HashMap;

public final class ImageRequest {

    public static final ImageCache CACHE = new ImageCache();
    public ImageAction action;
    public Bitmap bitmap;
    public ImageCallback callback;
    public final String key;
    public Placeholder placeholder;
    public String tag;
    public boolean cancelled = false;
    public boolean loaded;
    public final boolean memoryCacheable;
    public final int width, height, resourceId;
    public final ImageSource source;

    public ImageRequest(final ImageSource source, final int width, final int height,
        final int resourceId, final String key, final boolean stableId) {
        ImageView.ScaleType type = ImageView.ScaleType.CENTER;
        this.source = source;
        this.width = width;
        this.height = height;
        this.resourceId = resourceId;
        this.key = key;
        this.memoryCacheable = stableId;
    }

    static {
        // This runs after CACHE is created, because static initialisers run in textual order.
        CACHE.entries = new HashMap<>();
    }
}
