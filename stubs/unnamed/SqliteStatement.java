// Stand-in for androidx.sqlite 2.5's SQLiteStatement (this class path has sqlite 2.3.0): only step
// and close, which the dead SqliteConnection users call.
package unnamed;

public interface SqliteStatement extends AutoCloseable {
    boolean step();

    @Override
    void close();
}
