// Stand-in for WorkManager's network callback subclass (a ConnectivityManager.NetworkCallback), which
// is not public: only the type the dead OutboxOperation kind 1 casts to.
package unnamed;

import android.net.ConnectivityManager;

public class b70 extends ConnectivityManager.NetworkCallback {
}
