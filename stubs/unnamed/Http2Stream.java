// Stand-in for OkHttp's internal Http2Stream, whose fields are not public: only the members the dead
// DispatchedTask kinds 4 and 5 use.
package unnamed;

import java.io.IOException;

public class Http2Stream {
    public long writeBytesMaximum;

    public void close(ErrorCode code, IOException cause) throws IOException {
    }
}
