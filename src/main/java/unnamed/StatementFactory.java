/*
 * Supplies a SQLite connection for a statement on each call.
 */
package unnamed;

public interface StatementFactory {
	SqliteConnection createStatement();
}
