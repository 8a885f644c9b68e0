// Stand-in for Room 2.7's androidx.room.concurrent.FileLock (room-runtime 2.5.0 lacks it): only its
// constructor, as NamedLock calls it.
package unnamed;

public final class FileLock {
    public final String name;

    public FileLock(String name) {
        this.name = name;
    }
}
