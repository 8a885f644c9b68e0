// Stand-in for connect-client's internal service constants: only VERSION.
package unnamed;

public final class ServiceDescriptors {
    public static final int VERSION = 1;

    private ServiceDescriptors() {
    }
}
