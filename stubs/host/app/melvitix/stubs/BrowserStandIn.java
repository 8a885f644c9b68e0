// Stand-in for a web browser app that hosts Custom Tabs and Trusted Web Activities (Chrome, Edge,
// ...), a host program a phone has and Robolectric lacks. install(...) lists it with Robolectric's
// package manager the way the platform would: an enabled, signed package; an activity for https
// VIEW intents (optionally the user's default one); a Custom Tabs service, optionally declaring the
// Trusted Web Activity category; and the binder that service returns, which answers the Custom Tabs
// calls (warmup, new session) as a browser does and records them. It also plays the browser's side
// of TWA notification delegation: bindDelegationService(...) binds the app's
// TRUSTED_WEB_ACTIVITY_SERVICE as the browser (its uid) and sends the ITrustedWebActivityService
// calls a browser sends.
package app.melvitix.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;
import android.support.customtabs.trusted.ITrustedWebActivityService;

import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BrowserStandIn {
    public static final String CUSTOM_TABS_ACTION = "android.support.customtabs.action.CustomTabsService";
    public static final String TWA_CATEGORY = "androidx.browser.trusted.category.TrustedWebActivities";
    private static final String TWA_SERVICE_ACTION = "android.support.customtabs.trusted.TRUSTED_WEB_ACTIVITY_SERVICE";
    private static final String KEY = "android.support.customtabs.trusted.";
    private static int nextUid = 20_000;

    public final String packageName;
    public final int uid;
    /** The Custom Tabs calls the app made, in order ("warmup", "newSession", ...). */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    private BrowserStandIn(String packageName, int uid) {
        this.packageName = packageName;
        this.uid = uid;
    }

    /**
     * Installs a browser package. customTabs: it has a Custom Tabs service; twa: that service
     * declares the TWA category; priority: the https handler with the highest one is the default.
     */
    public static BrowserStandIn install(Context context, String packageName, boolean customTabs, boolean twa,
            int priority) {
        Application app = (Application) context.getApplicationContext();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        BrowserStandIn browser = new BrowserStandIn(packageName, nextUid++);

        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1";
        info.setLongVersionCode(1);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.uid = browser.uid;
        info.applicationInfo.enabled = true;
        Signature signature = new Signature(("30" + Integer.toHexString(packageName.hashCode())).getBytes());
        info.signatures = new Signature[] {signature};
        SigningInfo signingInfo = Shadow.newInstanceOf(SigningInfo.class);
        shadowOf(signingInfo).setSignatures(new Signature[] {signature});
        info.signingInfo = signingInfo;
        pm.installPackage(info);
        pm.setPackagesForUid(browser.uid, packageName);

        ComponentName activity = new ComponentName(packageName, packageName + ".BrowserActivity");
        pm.addActivityIfNotPresent(activity);
        IntentFilter view = new IntentFilter(Intent.ACTION_VIEW);
        view.addCategory(Intent.CATEGORY_DEFAULT);
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        view.addDataScheme("https");
        view.addDataScheme("http");
        view.setPriority(priority);
        pm.addIntentFilterForActivity(activity, view);

        if (customTabs) {
            ComponentName service = new ComponentName(packageName, packageName + ".CustomTabsService");
            pm.addServiceIfNotPresent(service);
            IntentFilter tabs = new IntentFilter(CUSTOM_TABS_ACTION);
            if (twa) {
                tabs.addCategory(TWA_CATEGORY);
            }
            pm.addIntentFilterForService(service, tabs);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    new Intent(CUSTOM_TABS_ACTION).setPackage(packageName), service, browser.customTabsBinder());
        }
        return browser;
    }

    private IBinder customTabsBinder() {
        return new ICustomTabsService.Stub() {
            @Override public boolean warmup(long flags) { calls.add("warmup"); return true; }
            @Override public boolean newSession(ICustomTabsCallback cb) { calls.add("newSession"); return true; }
            @Override public boolean newSessionWithExtras(ICustomTabsCallback cb, Bundle extras) {
                calls.add("newSession");
                return true;
            }
            @Override public boolean mayLaunchUrl(ICustomTabsCallback cb, Uri url, Bundle extras, List<Bundle> others) {
                return true;
            }
            @Override public Bundle extraCommand(String name, Bundle args) { return null; }
            @Override public boolean updateVisuals(ICustomTabsCallback cb, Bundle bundle) { return true; }
            @Override public boolean requestPostMessageChannel(ICustomTabsCallback cb, Uri origin) { return true; }
            @Override public boolean requestPostMessageChannelWithExtras(ICustomTabsCallback cb, Uri origin, Bundle e) {
                return true;
            }
            @Override public int postMessage(ICustomTabsCallback cb, String message, Bundle extras) { return 0; }
            @Override public boolean validateRelationship(ICustomTabsCallback cb, int relation, Uri origin, Bundle e) {
                return true;
            }
            @Override public boolean receiveFile(ICustomTabsCallback cb, Uri uri, int purpose, Bundle extras) {
                return true;
            }
        };
    }

    /**
     * Binds the app's TWA service as this browser: finds it by the action in the app's package,
     * starts it, and returns its binder as the browser's client, with calls made under this
     * browser's uid.
     */
    public Delegation bindDelegationService(Context context) throws ClassNotFoundException {
        Intent intent = new Intent(TWA_SERVICE_ACTION).setPackage(context.getPackageName());
        List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
        if (found.isEmpty()) {
            return null;
        }
        Class<? extends Service> type =
                Class.forName(found.get(0).serviceInfo.name).asSubclass(Service.class);
        Service service = Robolectric.buildService(type, intent).create().get();
        return new Delegation(ITrustedWebActivityService.Stub.asInterface(service.onBind(intent)));
    }

    /** The browser's side of ITrustedWebActivityService (what androidx.browser's client sends). */
    public final class Delegation {
        private final ITrustedWebActivityService service;

        Delegation(ITrustedWebActivityService service) {
            this.service = service;
        }

        public boolean areNotificationsEnabled(String channel) throws RemoteException {
            Bundle args = new Bundle();
            args.putString(KEY + "CHANNEL_NAME", channel);
            return asBrowser(() -> service.areNotificationsEnabled(args)).getBoolean(KEY + "NOTIFICATION_SUCCESS");
        }

        public boolean notify(String tag, int id, Notification notification, String channel) throws RemoteException {
            Bundle args = new Bundle();
            args.putString(KEY + "PLATFORM_TAG", tag);
            args.putInt(KEY + "PLATFORM_ID", id);
            args.putParcelable(KEY + "NOTIFICATION", notification);
            args.putString(KEY + "CHANNEL_NAME", channel);
            return asBrowser(() -> service.notifyNotificationWithChannel(args)).getBoolean(KEY + "NOTIFICATION_SUCCESS");
        }

        public void cancel(String tag, int id) throws RemoteException {
            Bundle args = new Bundle();
            args.putString(KEY + "PLATFORM_TAG", tag);
            args.putInt(KEY + "PLATFORM_ID", id);
            asBrowser(() -> {
                service.cancelNotification(args);
                return null;
            });
        }

        private <T> T asBrowser(Call<T> call) throws RemoteException {
            ShadowBinder.setCallingUid(uid);
            try {
                return call.run();
            } finally {
                ShadowBinder.setCallingUid(android.os.Process.myUid());
            }
        }
    }

    private interface Call<T> {
        T run() throws RemoteException;
    }
}
