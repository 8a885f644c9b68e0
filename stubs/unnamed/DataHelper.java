// Stand-in for the helper SwitchTask kind 14 calls: only the member the tree calls.
package unnamed;

public final class DataHelper {
    private DataHelper() {
    }

    public static void process(PendingWork work) {
    }
}
