// Stand-in for okio.ByteString under the R8 member names HpackEncoder calls (a = size, d = getByte,
// i = toAsciiLowercase, f = rangeEquals at 0): it wraps the real okio.ByteString.
package unnamed;

public final class ByteString {
    public final okio.ByteString bytes;

    public ByteString(okio.ByteString bytes) {
        this.bytes = bytes;
    }

    public int a() {
        return bytes.size();
    }

    public byte d(int index) {
        return bytes.getByte(index);
    }

    public ByteString i() {
        return new ByteString(bytes.toAsciiLowercase());
    }

    public boolean f(ByteString prefix, int byteCount) {
        return bytes.rangeEquals(0, prefix.bytes, 0, byteCount);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && bytes.equals(((ByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        return bytes.hashCode();
    }

    @Override
    public String toString() {
        return bytes.toString();
    }
}
