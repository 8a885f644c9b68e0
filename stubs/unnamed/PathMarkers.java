// Stand-in for kotlinx.serialization's internal JsonPath tombstones: only the members the dead
// UpdateCheckRunner kind 1 compares with.
package unnamed;

public final class PathMarkers {
    public static final Object NO_DEBUG_INFO = new Object();
    public static final Object SKIPPED = new Object();
}
