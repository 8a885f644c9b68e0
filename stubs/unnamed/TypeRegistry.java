// Stand-in for the registry whose map TypeNames reads to force its loading (library unknown): only
// the entries field.
package unnamed;

import java.util.Collections;
import java.util.Map;

public final class TypeRegistry {
    public static final Map entries = Collections.emptyMap();
}
