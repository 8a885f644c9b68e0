// Stand-in for okio.Buffer under the R8 member names HpackEncoder calls (I = writeByte, G = write,
// size as a field): it wraps the real okio.Buffer.
package unnamed;

import java.io.EOFException;

public final class Buffer {
    private final okio.Buffer buffer = new okio.Buffer();
    public long size;

    public Buffer I(int b) {
        buffer.writeByte(b);
        size = buffer.size();
        return this;
    }

    public Buffer G(ByteString bytes) {
        buffer.write(bytes.bytes);
        size = buffer.size();
        return this;
    }

    public ByteString readByteString(long byteCount) throws EOFException {
        ByteString result = new ByteString(buffer.readByteString(byteCount));
        size = buffer.size();
        return result;
    }
}
