// Stand-in for connect-client's private IHealthDataService.Stub.Proxy: only the field HealthServiceConnection
// sets.
package unnamed;

import android.os.IBinder;

public class HealthDataServiceProxy implements HealthDataServiceInterface {
    public IBinder binder;

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
