// Stand-in for WorkManager's WorkSpec as the dead WorkSchedulers handles it: only id.
package unnamed;

public final class WorkItem {
    public final String id;

    public WorkItem(String id) {
        this.id = id;
    }
}
