// Stand-in for two library internals the dead fragments reach under one R8 name: the base class of
// Health Connect's ExerciseRouteResult (ExerciseRouteData extends it) and Room 2.7's
// DBUtil.performBlocking (WorkSchedulers calls it as runQuery). Room 2.7 is not on the class path.
package unnamed;

public abstract class SupportBase {
    public static Object runQuery(SqlDatabase database, boolean readOnly, boolean inTransaction, WorkQuery query) {
        throw new UnsupportedOperationException("Room 2.7 query blocks are not available");
    }
}
