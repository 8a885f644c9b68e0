// Stand-in for kotlinx.serialization's internal ByteArrayBuilder: only the members ByteArrayCodec uses.
package unnamed;

import java.util.Arrays;

public final class ByteWriter extends GrowableBuffer {
    public byte[] bytes;
    public int size;

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void ensureCapacity(int required) {
        if (bytes.length < required) {
            bytes = Arrays.copyOf(bytes, Math.max(required, bytes.length * 2));
        }
    }
}
