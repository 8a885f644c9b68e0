// Stand-in for WorkManager 2.10's internal SharedNetworkCallback state, which is not in 2.9.1: only
// the members the dead DispatchedTask kind 10 uses.
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import java.util.LinkedHashMap;
import java.util.Map;

public final class NetworkCallbacks {
    public static final Object lock = new Object();
    public static final Map callbacks = new LinkedHashMap();
    public static ConnectivityManager.NetworkCallback networkCallback;
    public static Object pending;
    public static Network network;
    public static boolean registered;
}
