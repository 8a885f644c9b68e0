// Stand-in for kotlin's internal EmptyMap singleton: only the member the dead DispatchedTask kind 7
// reads.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class EmptyMaps {
    public static final Map EMPTY = Collections.emptyMap();
}
