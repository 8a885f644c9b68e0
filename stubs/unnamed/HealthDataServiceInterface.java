// Stand-in for connect-client's IHealthDataService binder interface, as HealthServiceConnection uses it.
package unnamed;

import android.os.IInterface;

public interface HealthDataServiceInterface extends IInterface {
}
