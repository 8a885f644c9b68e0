// Stand-in for connect-client's internal service-connection holder: only the field HealthServiceConnection
// sets.
package unnamed;

public class ServiceConnectionState {
    public Object connection;
}
