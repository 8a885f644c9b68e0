// Stand-in for WorkManager's WorkSpecDao in the Room 2.7 form that the dead WorkSchedulers uses (the
// DAO's database field is private in the real generated class): database and markScheduled
// (= markWorkSpecScheduled) only.
package unnamed;

import androidx.work.impl.WorkDatabase;

public final class WorkSpecStore {
    public final SqlDatabase database;
    private final WorkDatabase workDatabase;

    public WorkSpecStore(WorkDatabase workDatabase) {
        this.workDatabase = workDatabase;
        this.database = new SqlDatabase(workDatabase);
    }

    public void markScheduled(String id, long startTime) {
        workDatabase.workSpecDao().markWorkSpecScheduled(id, startTime);
    }
}
