package unnamed;

import java.nio.ByteBuffer;
import java.util.ConcurrentModificationException;

public abstract class HashIterator
{
	public int lastIndex;
	public int expectedModCount;
	public int nextIndex;
	public Object map;
	
	public HashIterator() {
		if(Utf8Safe.DEFAULT == null) {
			Utf8Safe.DEFAULT = new Utf8Safe();
		}
	}
	
	public HashIterator(final int i) {
	}
	
	// Reads a 16-bit value at the given offset, or 0 when the offset is past the limit.
	public int readShort(final int i) {
		if(i < this.expectedModCount) {
			return ((ByteBuffer)this.map).getShort(this.lastIndex + i);
		}
		return 0;
	}
	
	public void checkForComodification() {
		// Throws as soon as the map's counter differs from the value captured when this iterator
		// last synced with it.
		if(((MapBuilder)this.map).modCount != this.expectedModCount) {
			throw new ConcurrentModificationException();
		}
	}
	
	public void skipEmptySlots() {
		// Negative presenceArray entries mark unused slots; stop at the map's length so hasNext stays
		// accurate.
		while(this.nextIndex < ((MapBuilder)this.map).length && ((MapBuilder)this.map).presenceArray[this.nextIndex] < 0) {
			++this.nextIndex;
		}
	}
	
	public boolean hasNext() {
		return this.nextIndex < ((MapBuilder)this.map).length;
	}
	
	public void remove() {
		final MapBuilder builder = (MapBuilder)this.map;
		this.checkForComodification();
		// lastIndex is -1 until next() returns an element, and again after each removal, so an
		// element can only be removed once.
		if(this.lastIndex != -1) {
			builder.checkIsMutable();
			builder.removeEntryAt(this.lastIndex);
			this.lastIndex = -1;
			// Resync after this iterator's own change so the next check does not throw.
			this.expectedModCount = builder.modCount;
			return;
		}
		throw new IllegalStateException("Call next() before removing element from the iterator.");
	}
}
