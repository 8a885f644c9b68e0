// Stand-in for the helper SwitchTask kind 12 calls: only the member the tree calls.
package unnamed;

public final class Mappers {
    private Mappers() {
    }

    public static Object map(Mapper mapper, Object source) {
        return source;
    }
}
