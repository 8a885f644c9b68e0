// Stand-in for kotlin's EmptyMap singleton as the dead TypeDescriptor reads it.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMapHolder {
    public static final Map INSTANCE = Collections.emptyMap();

    private EmptyMapHolder() {
    }
}
