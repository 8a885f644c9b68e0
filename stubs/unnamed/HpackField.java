// Stand-in for OkHttp's okhttp3.internal.http2.Header as HpackEncoder sees it (size = hpackSize; the
// fields named COOKIE and SET_COOKIE are Header's PSEUDO_PREFIX and TARGET_AUTHORITY).
package unnamed;

import okhttp3.internal.http2.Header;
import okio.ByteString;

public final class HpackField {
    public static final ByteString COOKIE = Header.PSEUDO_PREFIX;
    public static final ByteString SET_COOKIE = Header.TARGET_AUTHORITY;

    public final ByteString name;
    public final ByteString value;
    public final int size;

    public HpackField(ByteString name, ByteString value) {
        this.name = name;
        this.value = value;
        // HPACK counts 32 bytes of overhead per entry.
        this.size = 32 + name.size() + value.size();
    }
}
