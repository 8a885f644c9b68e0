// Stand-in for kotlin.UByteArray, whose constructor Java cannot call: only what ByteArrayBuffer uses.
package unnamed;

public final class ByteArrayWrapper {
    public final byte[] storage;

    public ByteArrayWrapper(byte[] storage) {
        this.storage = storage;
    }
}
