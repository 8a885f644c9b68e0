package unnamed;

import java.io.EOFException;

public final class HeaderReader {
    public final BufferedSource source;
    public long remainingBytes;

    public HeaderReader(BufferedSource source) {
        this.source = source;
        // Budget for all header lines read by this reader, 262144 characters. Only the constructor
        // sets it, so blocks read later get only what earlier ones left.
        this.remainingBytes = 262144;
    }

    // Reads header lines until the empty line that ends the block.
    public final Headers readHeaders() throws EOFException {
        HeadersBuilder headers = new HeadersBuilder();
        while (true) {
            String line = this.source.t(this.remainingBytes);
            this.remainingBytes -= line.length();
            if (line.length() == 0) {
                return HeadersUtil.build(headers);
            }

            // The search starts at index 1, so a colon in the first position is not a separator
            // and such lines go to the next branch.
            int colonIndex = StringUtils.indexOf(line, ':', 1, 4);
            if (colonIndex != -1) {
                String name = line.substring(0, colonIndex);
                String value = line.substring(colonIndex + 1);
                HeadersUtil.add(headers, name, value);
            } else if (line.charAt(0) == ':') {
                String value = line.substring(1);
                HeadersUtil.add(headers, "", value);
            } else {
                // A line with no colon is stored whole as the value, under an empty name.
                HeadersUtil.add(headers, "", line);
            }
        }
    }
}
