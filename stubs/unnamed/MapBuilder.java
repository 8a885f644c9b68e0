// Stand-in for kotlin-stdlib's internal collections.builders.MapBuilder: only the members
// HashIterator uses.
package unnamed;

public abstract class MapBuilder {
    public int modCount;
    public int length;
    public int[] presenceArray;

    public abstract void checkIsMutable();

    public abstract void removeEntryAt(int index);
}
