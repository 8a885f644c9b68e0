// Stand-in for WorkManager's Clock as the dead WorkSchedulers passes it on: it is that interface.
package unnamed;

import androidx.work.Clock;

public interface TimeProvider extends Clock {
}
