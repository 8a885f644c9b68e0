/*
 * BoundedBuffer subclass that only forwards its fixed capacity to the superclass constructor.
 */
package unnamed;

public final class FixedSizeBuffer extends BoundedBuffer {
    public FixedSizeBuffer(final int size) {
        super(size);
    }
}
