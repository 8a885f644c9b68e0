/*
 * Extends the browser helper's DelegationService for trusted web activity delegation. Its
 * constructor registers one DelegationHandler, and onCreate looks up the system
 * NotificationManager.
 */
package app.melvitix.shell;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.ArrayList;

import com.google.androidbrowserhelper.trusted.DelegationService;

import unnamed.AppStartupInitializer;
import unnamed.DelegationBinder;
import unnamed.DelegationHandler;

public final class MelviTixDelegationService extends DelegationService {

    /**
     * Not handed out: DelegationService binds the browser with its own binder.
     */
    public final DelegationBinder binder = new DelegationBinder(this);
    /**
     * The constructor adds one DelegationHandler here, so the list is populated before onCreate
     * runs.
     */
    public final ArrayList handlers = new ArrayList();
    public NotificationManager notificationManager;
    public AppStartupInitializer initializer;
    /**
     * -1 means no state has been recorded.
     */
    public int lastState = -1;

    public MelviTixDelegationService() {
        handlers.add(new DelegationHandler());
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // "notification" is the value of Context.NOTIFICATION_SERVICE. The field stays null until
        // onCreate runs.
        notificationManager = (NotificationManager) getSystemService("notification");
    }
}
