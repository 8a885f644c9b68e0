// Stand-in for kotlinx.serialization's internal PrimitiveArrayBuilder, whose members are
// Kotlin-internal (name-mangled): only the members the array builders here call or override.
package unnamed;

public abstract class GrowableBuffer {
    public abstract int getSize();

    public abstract void ensureCapacity(int required);

    public Object build() {
        throw new UnsupportedOperationException();
    }

    public Object toArray() {
        throw new UnsupportedOperationException();
    }

    /** Room for one more element (the real ensureCapacity$default). */
    public static void ensureWritable(GrowableBuffer buffer) {
        buffer.ensureCapacity(buffer.getSize() + 1);
    }
}
