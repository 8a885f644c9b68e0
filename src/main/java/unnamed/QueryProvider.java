/*
 * Produces SQLite connections prepared by the opener for the stored query, made read-only when
 * mode is 0.
 */
package unnamed;

public final class QueryProvider implements ValueFactory {
    public final byte mode;
    public final DatabaseOpener opener;
    public final String value;

    public QueryProvider(DatabaseOpener db, String query, byte mode) {
        this.mode = mode;
        this.opener = db;
        this.value = query;
    }

    @Override
    public final Object create() {
        byte mode = this.mode;
        String query = this.value;
        DatabaseOpener opener = this.opener;
        switch (mode) {
            case 0 ->
                    {
                        // read-only connection
                        SqliteConnection connection = opener.prepare(query);
                        // query_only makes SQLite refuse any write through this connection.
                        RecordValidator.execute(connection, "PRAGMA query_only = 1");
                        return connection;
                    }
            default -> {
                // Any mode other than 0 returns the prepared connection with writes allowed.
                return opener.prepare(query);
            }
        }
    }
}
