// Stand-in for kotlin's EmptyList singleton as MessageDescriptor's default getAnnotations reads it.
package unnamed;

import java.util.Collections;
import java.util.List;

public final class EmptyCollections {
    public static final List emptyList = Collections.emptyList();

    private EmptyCollections() {
    }
}
