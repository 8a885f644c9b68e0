// Stand-in for OkHttp's internal TaskQueue.execute (static form) and the unknown runner that
// ReceiverEnableLambda.runnerTask calls: only the members those dead fragments call.
package unnamed;

import kotlin.jvm.functions.Function0;

public class TaskRunner {
    public static void execute(Object queue, String name, Function0 task) {
    }

    public void execute() {
    }
}
