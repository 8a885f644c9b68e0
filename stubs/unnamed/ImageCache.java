// Stand-in for android-browser-helper's splash-image cache (internal): only the field ImageRequest sets.
package unnamed;

import java.util.Map;

public class ImageCache {
    public Map entries;
}
