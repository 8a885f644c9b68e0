// Stand-in for WorkManager's internal broadcast constraint tracker state (lock, listeners, context,
// receiver), which is not public: only the members the dead DispatchedTask kind 0 reads.
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class Registry {
    public final Object lock = new Object();
    public final Set receivers = new LinkedHashSet();
    public Context context;
    public BroadcastReceiver receiver;
}
