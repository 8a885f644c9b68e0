// Stand-in for the database opener that dead fragments name DatabaseOpener: Room 2.7's SQLiteDriver
// (SwitchTask kind 1 opens an in-memory database; Room here is 2.5.0) and the connection whose
// prepare QueryProvider calls. Only the members the tree calls; nothing implements it.
package unnamed;

public interface DatabaseOpener {
    Object open(String fileName);

    SqliteConnection prepare(String sql);
}
