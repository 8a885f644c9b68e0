// Stand-in for the Room database that IdResolver queries (a RoomDatabase in Room 2.7's generated
// DAOs): only the type.
package unnamed;

public abstract class Database {
}
