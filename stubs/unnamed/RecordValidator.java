// Stand-in for helpers of two libraries that the dead fragments call under one R8 name: Health
// Connect's requireNotLess/requireNotMore (BoneMassRecord) and Room 2.7's SQLite.execSQL on a
// connection (QueryProvider). Only those members.
package unnamed;

public final class RecordValidator {
    public static <T extends Comparable<T>> void checkAtLeast(T value, T minimum, String name) {
        if (value.compareTo(minimum) < 0) {
            throw new IllegalArgumentException(name + " must not be less than " + minimum + ", currently " + value + ".");
        }
    }

    public static <T extends Comparable<T>> void checkAtMost(T value, T maximum, String name) {
        if (value.compareTo(maximum) > 0) {
            throw new IllegalArgumentException(name + " must not be more than " + maximum + ", currently " + value + ".");
        }
    }

    public static void execute(SqliteConnection connection, String sql) {
        try (SqliteStatement statement = connection.prepare(sql)) {
            statement.step();
        }
    }

    private RecordValidator() {
    }
}
