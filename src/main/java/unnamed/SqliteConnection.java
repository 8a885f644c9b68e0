/*
 * Connection that compiles SQL into statements, and being AutoCloseable it suits
 * try-with-resources.
 */
package unnamed;

public interface SqliteConnection extends AutoCloseable {
    SqliteStatement prepare(String sql);
}
