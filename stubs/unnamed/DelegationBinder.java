// Stand-in for the private binder of androidx.browser's TrustedWebActivityService. The real base
// class (androidbrowserhelper's DelegationService) creates and returns its own binder; this one is
// only held by MelviTixDelegationService's dead field.
package unnamed;

import android.app.Service;
import android.os.Binder;

public class DelegationBinder extends Binder {
    public final Service service;

    public DelegationBinder(Service service) {
        this.service = service;
    }
}
