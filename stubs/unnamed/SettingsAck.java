// Stand-in for OkHttp's internal Http2Connection settings-ack task capture: only the member the dead
// DispatchedTask kind 5 reads.
package unnamed;

public final class SettingsAck {
    public Http2Connection connection;
}
