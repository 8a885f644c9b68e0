// Stand-in for the R8-merged Room 2.7 query block (WorkSpecDao queries by kind) that the dead
// WorkSchedulers hands to SupportBase.runQuery: only the constructor.
package unnamed;

public final class WorkQuery {
    public final byte kind;

    public WorkQuery(byte kind) {
        this.kind = kind;
    }
}
