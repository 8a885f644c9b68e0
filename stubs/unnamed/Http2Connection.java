// Stand-in for OkHttp's internal Http2Connection, whose fields are not public: only the members the
// dead DispatchedTask kinds 4-6 and SwitchTask kind 7 use.
package unnamed;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class Http2Connection {
    public Listener listener;
    public String name;
    public Writer writer;
    public Settings peerSettings;
    public final Map streams = new LinkedHashMap();
    public Object taskQueue;

    public void close(ErrorCode connectionCode, ErrorCode streamCode, IOException cause) {
    }

    public static class Listener {
        public void onStream(Http2Stream stream) throws IOException {
        }

        public void onSettings(Http2Connection connection, Settings settings) {
        }
    }

    public static class Writer {
        public void applyAndAckSettings(Settings settings) throws IOException {
        }

        public void ping(int payload1, int payload2, boolean ack) throws IOException {
        }
    }
}
