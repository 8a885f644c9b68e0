// Stand-in for kotlinx.serialization's internal CachedNames (getSerialNames) as the dead TypeDescriptor
// implements it: only getNames.
package unnamed;

import java.util.Set;

public interface CachedNames {
    Set getNames();
}
