// Stand-in for kotlin-stdlib's internal collections.builders.MapBuilder (obfuscated pe0): only the members
// HashIterator uses (k = modCount, i = length, f = presenceArray, c() = checkIsMutable, k(int) = removeEntryAt).
package unnamed;

public abstract class pe0 {
    public int k;
    public int i;
    public int[] f;

    public abstract void c();

    public abstract void k(int index);
}
