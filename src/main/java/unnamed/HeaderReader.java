/*
 * Reads one block of header lines from an okio source into an okhttp Headers object, stopping at
 * the first empty line. The byte budget is set once per reader, so repeated calls draw on the same
 * remaining amount.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;

import kotlin.text.StringsKt;
import okhttp3.Headers;
import okio.BufferedSource;

public final class HeaderReader {
    public final BufferedSource source;
    public long remainingBytes;

    public HeaderReader(BufferedSource source) {
        this.source = source;
        this.remainingBytes = 262144;
    }

    // Reads header lines until the empty line that ends the block.
    public final Headers readHeaders() throws IOException {
        Headers.Builder headers = new Headers.Builder();
        while (true) {
            // readUtf8LineStrict throws EOFException when no line end appears within the remaining
            // budget or the source ends first. An oversized or cut-off block therefore fails
            // instead of being returned.
            String line = this.source.readUtf8LineStrict(this.remainingBytes);
            this.remainingBytes -= line.length();
            if (line.length() == 0) {
                return headers.build();
            }

            // The search starts at index 1, so a leading colon is not taken as the separator.
            // ":path:/a" splits into ":path" and "/a", while "Host: x" gives "Host" and " x".
            int colonIndex = StringsKt.indexOf(line, ':', 1, false);
            if (colonIndex != -1) {
                String name = line.substring(0, colonIndex);
                String value = line.substring(colonIndex + 1);
                headers.addLenient$okhttp(name, value);
            } else if (line.charAt(0) == ':') {
                String value = line.substring(1);
                headers.addLenient$okhttp("", value);
            } else {
                headers.addLenient$okhttp("", line);
            }
        }
    }
}
