// Stand-in for androidx.collection's ArraySet iterator as appcompat walks its delegates: an iterator over a
// collection.
package unnamed;

import java.util.Collection;
import java.util.Iterator;

public final class SmallArraySetIterator implements Iterator {
    private final Iterator delegate;

    public SmallArraySetIterator(Collection items) {
        this.delegate = items.iterator();
    }

    @Override
    public boolean hasNext() {
        return delegate.hasNext();
    }

    @Override
    public Object next() {
        return delegate.next();
    }
}
