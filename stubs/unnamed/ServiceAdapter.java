// Stand-in for connect-client's internal service adapter: only adapt.
package unnamed;

public class ServiceAdapter {
    public static Object adapt(HealthDataServiceInterface service) {
        return service;
    }
}
