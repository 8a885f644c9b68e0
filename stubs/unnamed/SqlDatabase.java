// Stand-in for the Room 2.7 database handle that the dead WorkSchedulers passes to
// SupportBase.runQuery: it wraps the real RoomDatabase.
package unnamed;

import androidx.room.RoomDatabase;

public final class SqlDatabase {
    public final RoomDatabase database;

    public SqlDatabase(RoomDatabase database) {
        this.database = database;
    }
}
