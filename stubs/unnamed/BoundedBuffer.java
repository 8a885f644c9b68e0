// Stand-in for the library base class that FixedSizeBuffer extends (origin unsure): only its constructor.
package unnamed;

public class BoundedBuffer {
    public final int size;

    public BoundedBuffer(int size) {
        this.size = size;
    }
}
