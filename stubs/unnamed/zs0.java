// Stand-in for Guava's RegularImmutableMap as EntrySetView reads it (package-private fields): keys and
// values stored flat in h, i entries.
package unnamed;

public final class zs0 {
    public final Object[] h;
    public final int i;

    public zs0(Object[] h, int i) {
        this.h = h;
        this.i = i;
    }
}
