// Stand-in for WorkManager's WorkManagerTaskExecutor main-thread handler holder (its field is not
// public): only the handler field that ExecutorAdapter reads.
package unnamed;

import android.os.Handler;

public final class HandlerHolder {
    public final Handler handler;

    public HandlerHolder(Handler handler) {
        this.handler = handler;
    }
}
