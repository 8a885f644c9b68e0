/*
 * Starts MelviTixLauncherActivity under Robolectric with BrowserStandIn browsers installed. It
 * checks which browser gets the launch, whether it is a Trusted Web Activity, and which URL opens,
 * along with the fallback screens, pairing resume and the rationale screen. launch() builds the
 * launcher from a home-screen or VIEW intent and drains the main looper, and next() takes the
 * activity it started. Credential and sync effects appear only some time after the launch. They
 * are read from the KIND_3 instance's credential preferences and WorkManager's unique work, polled
 * with await().
 */
package app.melvitix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.melvitix.R;
import app.melvitix.rationale.PermissionsRationaleActivity;
import app.melvitix.stubs.BrowserStandIn;
import app.melvitix.stubs.ShadowPackageSigning;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.CollectorCredential;
import unnamed.HealthPermissionHelper;
import unnamed.SyncRepository;

/** The launcher's TWA launch, its fallbacks, pairing resume, the app-open check and the shell screens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * This boolean extra on a launch intent asks the browser to open as a Trusted Web Activity.
     * The plain custom-tab fallback leaves it false.
     */
    private static final String TWA_EXTRA = "android.support.customtabs.extra.LAUNCH_AS_TRUSTED_WEB_ACTIVITY";
    private Application app;

    @Before
    public void setUp() {
        app = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
    }

    /** Starts the launcher as the home screen (no data) or a link (data) does, and lets the launch run. */
    private MelviTixLauncherActivity launch(String data) {
        // Null data stands for a home-screen launch (MAIN with LAUNCHER). Any other value becomes
        // a VIEW intent, as a link would send.
        Intent intent = data == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(data));
        MelviTixLauncherActivity launcher = Robolectric.buildActivity(MelviTixLauncherActivity.class,
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
        ShadowLooper.idleMainLooper();
        return launcher;
    }

    private static Intent next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        return next;
    }

    private static boolean logged(String tag, String message) {
        // True when any message logged under the tag contains the text, so checks can match a
        // fragment of a log line.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(message));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times, draining the main looper and sleeping 50 ms each time, which
        // gives about five seconds. It then asserts once more, so a timeout fails with a message
        // instead of passing silently.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    private SharedPreferences credentials() {
        // This is the preference file behind the credential store. Tests read and overwrite its
        // "credential" key directly.
        return HealthPermissionHelper.KIND_3.getInstance(app).store.keys;
    }

    private void storeCredential(boolean setupPending) {
        SyncRepository repository = HealthPermissionHelper.KIND_3.getInstance(app).repository;
        repository.storeCredential(new CollectorCredential(1, "conn-1", "token-1", "acct-1", "Ann"), null);
        if (!setupPending) {
            // Only a finished setup marks conn-1 as done. Leaving it pending is what makes the
            // launcher resume pairing.
            repository.finishSetup("conn-1");
        }
    }

    private List<WorkInfo> work(String name) {
        try {
            return WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get();
        } catch (Exception e) {
            // Wraps the checked exceptions from Future.get, so this method can be called inside
            // await's BooleanSupplier lambdas, which cannot throw them.
            throw new AssertionError(e);
        }
    }

    @Test
    public void trustedDefaultBrowserHostsTheTwaForTheNormalisedLink() {
        BrowserStandIn.install(app, "com.android.chrome", true, true, 0);
        BrowserStandIn edge = BrowserStandIn.install(app, "com.microsoft.emmx", true, true, 10);
        Intent twa = next(launch("HTTPS://BrightPath.example:443/events"));
        assertEquals("com.microsoft.emmx", twa.getPackage());
        assertEquals("https://brightpath.example/events", twa.getDataString());
        assertTrue(twa.getBooleanExtra(TWA_EXTRA, false));
        // newSession recorded on Edge shows that the launch opened its session with the chosen
        // browser.
        assertTrue(edge.calls.contains("newSession"));
    }

    @Test
    public void untrustedDefaultGivesChromeAndALinkOutsideTheScopeOpensTheStartPage() {
        BrowserStandIn.install(app, "com.android.chrome", true, true, 0);
        BrowserStandIn.install(app, "org.example.browser", true, true, 10);
        Intent twa = next(launch("https://elsewhere.example/events"));
        // An untrusted default falls back to Chrome. A link on another host is replaced by the
        // start page, and LAUNCH_URL_SUBSTITUTED is logged.
        assertEquals("com.android.chrome", twa.getPackage());
        assertEquals("https://brightpath.example/", twa.getDataString());
        assertTrue(logged("MelviTixShell", "outside the PWA scope: LAUNCH_URL_SUBSTITUTED"));
    }

    @Test
    public void withoutChromeOrATrustedDefaultTheLibraryPicksTheTwaHost() {
        BrowserStandIn.install(app, "org.example.browser", true, true, 0);
        Intent twa = next(launch(null));
        // With no Chrome and no trusted default, the library picks the host, and the log line
        // records that choice.
        assertEquals("org.example.browser", twa.getPackage());
        assertTrue(twa.getBooleanExtra(TWA_EXTRA, false));
        assertTrue(logged("MelviTixShell", "TWA host: library choice"));
    }

    @Test
    public void withoutATwaHostACustomTabsBrowserShowsTheApp() {
        // Without any browser the launcher ends on BrowserRequiredActivity (MelviTixLauncherActivityTest).
        BrowserStandIn.install(app, "org.example.tabs", true, false, 0);
        // The only browser here is installed with its second flag false. It gets the start page as
        // a plain custom tab, with the TWA extra absent.
        Intent tab = next(launch(null));
        assertEquals("org.example.tabs", tab.getPackage());
        assertEquals("https://brightpath.example/", tab.getDataString());
        assertFalse(tab.getBooleanExtra(TWA_EXTRA, false));
    }

    @Test
    public void browserRequiredGetsChromeFromTheStoreOrSaysThereIsNoneAndTriesAgain() throws Exception {
        // With activity checks on, starting an intent that nothing resolves fails, so the first
        // Get Chrome click finds no store and shows the no-store toast.
        shadowOf(app).checkActivities(true);
        BrowserRequiredActivity screen = Robolectric.buildActivity(BrowserRequiredActivity.class).setup().get();
        screen.findViewById(R.id.browser_required_get_chrome).performClick();
        assertEquals(app.getString(R.string.browser_required_no_store), ShadowToast.getTextOfLatestToast());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.Details");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(store);
        IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
        market.addCategory(Intent.CATEGORY_DEFAULT);
        market.addDataScheme("market");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(store, market);
        screen.findViewById(R.id.browser_required_get_chrome).performClick();
        assertEquals("market://details?id=com.android.chrome", next(screen).getDataString());

        screen.findViewById(R.id.browser_required_try_again).performClick();
        Intent again = next(screen);
        assertEquals(MelviTixLauncherActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // A standard launcher is created anew for Try again (and for each link), so its onCreate launches.
        assertEquals(ActivityInfo.LAUNCH_MULTIPLE,
                app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        // A TWA-capable Chrome is installed only now, so building the launcher from the Try again
        // intent ends in a TWA launch.
        BrowserStandIn.install(app, "com.android.chrome", true, true, 0);
        MelviTixLauncherActivity launcher = Robolectric.buildActivity(MelviTixLauncherActivity.class, again).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(next(launcher).getBooleanExtra(TWA_EXTRA, false));
    }

    @Test
    public void unfinishedSetupResumesPairingAndVerifiesTheCredential() throws Exception {
        BrowserStandIn.install(app, "com.android.chrome", true, true, 0);
        storeCredential(true);
        // An unreadable stored credential: the VERIFY step must forget it.
        credentials().edit().putString("credential", "not a credential").commit();
        MelviTixLauncherActivity launcher = launch(null);
        // With setup pending, the launcher goes to pairing with CONNECT instead of a browser,
        // finishes, and starts nothing else.
        Intent pairing = next(launcher);
        assertEquals("app.melvitix.pairing.PairingActivity", pairing.getComponent().getClassName());
        assertEquals("app.melvitix.action.CONNECT", pairing.getAction());
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        await(() -> !credentials().contains("credential"));
    }

    @Test
    public void appOpenCheckQueuesTheAppOpenSyncAndForgetsAnUnreadableCredential() throws Exception {
        storeCredential(false);
        launch(null);
        // The app-open check enqueues both the manual sync and the update check after the launch,
        // which is why this waits with await.
        await(() -> !work("health-sync-now").isEmpty() && !work("update-check").isEmpty());
        WorkInfo sync = work("health-sync-now").get(0);
        assertEquals(WorkInfo.State.ENQUEUED, sync.getState());
        assertTrue(sync.getTags().contains("dl-health-sync"));
        // A readable credential is kept by the check.
        assertTrue(credentials().contains("credential"));

        credentials().edit().putString("credential", "not a credential").commit();
        launch(null);
        await(() -> !credentials().contains("credential"));
        // After the corrupt credential is forgotten, every sync-now entry must be CANCELLED.
        // allMatch would pass on an empty list, but the first launch already left an entry under
        // that name.
        await(() -> work("health-sync-now").stream().allMatch(w -> w.getState() == WorkInfo.State.CANCELLED));
    }

    @Test
    public void rationaleOpensFromBothActionsAndLinksThePrivacyPolicy() {
        String[] actions = {"androidx.health.ACTION_SHOW_PERMISSIONS_RATIONALE", "android.intent.action.VIEW_PERMISSION_USAGE"};
        String[] logs = {"(rationale action)", "(permission usage)"};
        for (int i = 0; i < actions.length; i++) {
            // setPackage limits resolution to this app, so resolveActivity shows that the app
            // itself declares the action.
            Intent intent = new Intent(actions[i]).setPackage(app.getPackageName());
            if (i == 1) {
                // The permission-usage intent also carries the HEALTH_PERMISSIONS category, unlike
                // the rationale action.
                intent.addCategory("android.intent.category.HEALTH_PERMISSIONS");
            }
            assertNotNull(actions[i], app.getPackageManager().resolveActivity(intent, 0));
            PermissionsRationaleActivity screen = Robolectric.buildActivity(PermissionsRationaleActivity.class,
                    intent.setClass(app, PermissionsRationaleActivity.class)).setup().get();
            // Each action logs its own marker, so the log shows which path opened the screen.
            assertTrue(logged("MelviTixRationale", logs[i]));
            screen.findViewById(R.id.rationale_privacy_policy).performClick();
            Intent policy = next(screen);
            assertEquals(Intent.ACTION_VIEW, policy.getAction());
            assertEquals(app.getString(R.string.rationale_privacy_policy_url), policy.getDataString());
        }
    }

    @Test
    @Config(shadows = ShadowPackageSigning.class)
    public void theTwaHostBrowserPostsAndCancelsNotificationsThroughTheDelegationService() throws Exception {
        BrowserStandIn chrome = BrowserStandIn.install(app, "com.android.chrome", true, true, 0);
        BrowserStandIn other = BrowserStandIn.install(app, "org.example.browser", true, true, 0);
        // The TWA launch picks Chrome and stores its token. The delegation service serves only the
        // browser holding that token.
        next(launch(null)); // the launch stores the TWA host's token
        BrowserStandIn.Delegation delegation = chrome.bindDelegationService(app);
        assertTrue(delegation.areNotificationsEnabled("Updates"));
        Notification notice = new Notification.Builder(app, "unused").setContentTitle("New event").build();
        // notify posts through the app's NotificationManager, so the shadow sees one active
        // notification, and cancel with the same tag and id removes it.
        assertTrue(delegation.notify("pwa", 7, notice, "Updates"));
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getActiveNotifications().length);
        delegation.cancel("pwa", 7);
        assertEquals(0, shadowOf(manager).getActiveNotifications().length);
        try {
            // The second browser is also TWA-capable, but its token was never stored, so binding
            // for it is refused with SecurityException.
            other.bindDelegationService(app).areNotificationsEnabled("Updates");
            fail("a browser without the stored token was served");
        } catch (SecurityException expected) {
            // Refused: only the browser whose token the launch stored is served.
        }
    }
}
