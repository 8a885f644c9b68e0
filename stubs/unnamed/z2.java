// Stand-in for OkHttp's Address as its internal R8 form reads it (h = url, d = host): only the
// members the dead OutboxOperation kind 0 reads.
package unnamed;

public final class z2 {
    public Url h;

    public static final class Url {
        public String d;
    }
}
