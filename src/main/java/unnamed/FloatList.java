package unnamed;

import java.util.RandomAccess;

/**
 * Random-access float list. Subclasses provide append and removal by index.
 */
public abstract class FloatList extends BaseMutableList implements RandomAccess, ProtoList {
    public abstract void addFloat(final float val);

    public abstract void removeAt(final int idx);
}
