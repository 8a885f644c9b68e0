// Stand-in for Guava's RegularImmutableMap as EntrySetView reads it (package-private fields): keys and
// values stored flat in alternatingKeysAndValues, size entries.
package unnamed;

public final class RegularImmutableMap {
    public final Object[] alternatingKeysAndValues;
    public final int size;

    public RegularImmutableMap(Object[] alternatingKeysAndValues, int size) {
        this.alternatingKeysAndValues = alternatingKeysAndValues;
        this.size = size;
    }
}
