/*
 * Read-only list of the entries of a RegularImmutableMap, built on demand from the map's array in
 * which keys and values alternate.
 */
package unnamed;

import com.google.common.base.Preconditions;
import java.util.AbstractMap;
import java.util.Objects;

public final class EntrySetView extends ImmutableListBase {
    public final RegularImmutableMap map;

    public EntrySetView(RegularImmutableMap map) {
        this.map = map;
    }

    @Override
    public final Object get(int index) {
        RegularImmutableMap other = this.map;
        Preconditions.checkElementIndex(index, other.size);
        Object[] entries = other.alternatingKeysAndValues;
        // Entry i sits at slots 2i and 2i+1, e.g. index 2 reads the key at 4 and the value at 5;
        // checkElementIndex has already thrown for indexes outside 0 to size-1.
        int idx = 2 * index;

        Object key = entries[idx];
        Objects.requireNonNull(key);
        Object operand = entries[idx + 1];
        Objects.requireNonNull(operand);
        return new AbstractMap.SimpleImmutableEntry<>(key, operand);
    }

    @Override
    public final int size() {
        return this.map.size;
    }
}
