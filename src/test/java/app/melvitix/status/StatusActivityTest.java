/*
 * Drives StatusActivity under Robolectric with the app's own holder, stores and test WorkManager,
 * while CollectorStandIn answers HTTP at the base URL passed in a system property and
 * HealthConnectStandIn plus the two shadows simulate Health Connect. Each test writes state into
 * shared preferences, the runs table or those simulated services, opens the screen with open(),
 * and calls refresh() (pause then resume) so the activity reads the state again. State reaches the
 * views from background work, so checks go through assertShows and await, which poll the main
 * looper for up to ten seconds. Presses go through click and confirm, which also drain the looper.
 */
package app.melvitix.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.health.connect.HealthPermissions;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.melvitix.R;
import app.melvitix.pairing.PairingActivity;
import app.melvitix.stubs.CollectorStandIn;
import app.melvitix.stubs.HealthConnectStandIn;
import app.melvitix.stubs.ShadowHealthConnectManager;
import app.melvitix.stubs.ShadowSdkExtensions;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import unnamed.CollectorCredential;
import unnamed.AppHolder;
import unnamed.HealthPermissionHelper;
import unnamed.RecordReadResult;
import unnamed.RecordType;
import unnamed.RevocationKind;
import unnamed.SyncTotals;
import unnamed.RunRecord;
import unnamed.RunState;
import unnamed.RunStore;
import unnamed.SyncTrigger;

/**
 * The status screen as the app runs it: its own stores, view model, binder and actions; the
 * collector and Health Connect are their stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowHealthConnectManager.class, ShadowSdkExtensions.class})
public class StatusActivityTest {
    // Path of the collector's disconnect endpoint, used both to script a failing reply and to
    // count the requests that reached it.
    private static final String DISCONNECT = "api/health-import/connection/disconnect";

    // Started in startCollector and stopped in stopCollector around every test.
    private CollectorStandIn collector;
    // Set by open(); refresh() drives this controller, so refresh must only be called after
    // open().
    private ActivityController<StatusActivity> controller;

    @Before
    public void startCollector() throws Exception {
        // The test WorkManager stands where the manifest's startup provider puts the real one.
        WorkManagerTestInitHelper.initializeTestWorkManager(context());
        collector = CollectorStandIn.start();
        // The property carries the collector's base URL; stopCollector clears it so it does not
        // leak into other tests running in the same JVM.
        System.setProperty("melvitix.collector.url", collector.baseUrl());
    }

    @After
    public void stopCollector() {
        System.clearProperty("melvitix.collector.url");
        collector.stop();
    }

    @Test
    public void connectionStatesShowTheirTitlesAndMessages() {
        StatusActivity activity = open();
        assertShows(activity, R.id.status_connection_title, R.string.status_not_connected_title);
        assertShows(activity, R.id.status_connection_text, R.string.status_not_connected_message);
        assertVisible(activity, R.id.status_type_code, true);
        assertVisible(activity, R.id.status_reset_connection, false);
        assertVisible(activity, R.id.status_disconnect, false);

        // For the revoked state only the message is checked; the type-code and other buttons are
        // not asserted again here.
        holder().revocationStore.getValue().record(RevocationKind.REVOKED, Instant.now());
        refresh();
        assertShows(activity, R.id.status_connection_text, R.string.status_revoked_message);

        // A stored credential that cannot be read offers the reset.
        prefs("dl-health-connection").edit().putString("credential", "{unreadable").commit();
        refresh();
        assertShows(activity, R.id.status_connection_title, R.string.status_unavailable_title);
        assertShows(activity, R.id.status_connection_text, R.string.status_unavailable_message);
        assertVisible(activity, R.id.status_reset_connection, true);
        assertVisible(activity, R.id.status_type_code, false);

        // Storing a readable credential replaces the malformed value, and the test expects the
        // connected state even though a revocation is still recorded.
        store(new CollectorCredential(1, "con_9", "ct_9", "acct_9", "ann@example.com"));
        refresh();
        assertShows(activity, R.id.status_connection_title, R.string.status_connected_title);
        assertShows(activity, R.id.status_connection_text, R.string.status_connected_message);
        // The account line must contain the credential's label, its fifth constructor argument.
        assertTrue(text(activity, R.id.status_connection_account).contains("ann@example.com"));
        assertVisible(activity, R.id.status_disconnect, true);
        assertVisible(activity, R.id.status_reset_connection, false);
    }

    @Test
    public void healthConnectStatesShowPermissionRowsAndSyncMode() {
        // The whole test runs with a stored connection.
        store(new CollectorCredential(1, "con_1", "ct_1", "acct_1", null));
        // Android 13 without the Health Connect app: it needs an update (install).
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 33);
        StatusActivity activity;
        // SDK_INT is put back to 35 in finally, so an exception while opening cannot leave the
        // rest of this test or later tests on API 33; only the first state is read at 33.
        try {
            activity = open();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        assertShows(activity, R.id.status_hc_text, R.string.status_hc_update_required);
        assertVisible(activity, R.id.status_hc_install, true);
        assertVisible(activity, R.id.status_hc_next_text, false);
        assertVisible(activity, R.id.status_permissions_list, false);

        // Installing the package and granting only sleep and steps gives a partial set: the other
        // rows must read Not allowed.
        HealthConnectStandIn hc = HealthConnectStandIn.install(ApplicationProvider.getApplicationContext());
        hc.grant(HealthPermissions.READ_SLEEP, HealthPermissions.READ_STEPS);
        refresh();
        // Waits for the list itself, since after refresh the rows only appear once the new state
        // arrives.
        await("permission rows", () -> activity.findViewById(R.id.status_permissions_list).isShown());
        assertVisible(activity, R.id.status_hc_text, false);
        assertVisible(activity, R.id.status_hc_install, false);
        assertEquals("Sleep: Allowed", text(activity, R.id.status_permission_sleep));
        assertEquals("Exercise: Not allowed", text(activity, R.id.status_permission_exercise));
        assertEquals("Steps: Allowed", text(activity, R.id.status_permission_steps));
        assertEquals("Workout details: Not allowed", text(activity, R.id.status_permission_workout_details));
        assertEquals("Background reading: Not allowed", text(activity, R.id.status_permission_background));
        // Rows not allowed carry the warning icon.
        assertTrue(((TextView) activity.findViewById(R.id.status_permission_exercise)).getCompoundDrawablesRelative()[0] != null);
        assertNull(((TextView) activity.findViewById(R.id.status_permission_sleep)).getCompoundDrawablesRelative()[0]);
        // With background reading not granted, the sync mode says sync runs while the app is open
        // because of the missing permission.
        assertShows(activity, R.id.status_sync_mode_text, R.string.status_sync_app_open_permission);
        assertVisible(activity, R.id.status_grant_permissions, true);

        // Granting every permission switches the sync mode to background and hides the grant
        // button.
        hc.grantAll();
        refresh();
        assertShows(activity, R.id.status_sync_mode_text, R.string.status_sync_background);
        assertEquals("Workout details: Allowed", text(activity, R.id.status_permission_workout_details));
        assertEquals("Background reading: Allowed", text(activity, R.id.status_permission_background));
        assertVisible(activity, R.id.status_grant_permissions, false);

        // When background reading is not offered, its row says Not offered and the sync mode names
        // the missing feature rather than the permission.
        hc.setBackgroundReadOffered(false);
        refresh();
        assertShows(activity, R.id.status_sync_mode_text, R.string.status_sync_app_open_feature);
        assertEquals("Background reading: Not offered", text(activity, R.id.status_permission_background));

        // Removing the package again hides the sync-mode line and shows the next-steps text
        // instead.
        HealthConnectStandIn.uninstall(ApplicationProvider.getApplicationContext());
        refresh();
        assertShows(activity, R.id.status_hc_text, R.string.status_hc_unavailable);
        assertVisible(activity, R.id.status_hc_next_text, true);
        assertVisible(activity, R.id.status_sync_mode_text, false);
    }

    @Test
    public void lastSyncLineComesFromTheRunsTable() {
        store(new CollectorCredential(1, "con_1", "ct_1", "acct_1", null));
        RunStore runs = holder().runStore.getValue();
        // Per-type read results of the run: sleep was refused, steps lacked a data permission.
        Map<RecordType, RecordReadResult> outcomes = new EnumMap<>(RecordType.class);
        outcomes.put(RecordType.SLEEP, RecordReadResult.READ_REFUSED);
        outcomes.put(RecordType.STEPS, RecordReadResult.DATA_PERMISSION_MISSING);
        // The run ended ten minutes ago after lasting two hours (started 7200 seconds before its
        // end).
        Instant finished = Instant.now().minusSeconds(600);
        // The first totals value, 12, is what the entries line shows as "12 entries shared".
        insert(runs, new RunRecord(null, "acct_1", SyncTrigger.PERIODIC, finished.minusSeconds(7200), finished,
                RunState.PARTIAL, new SyncTotals(12, 11, 0, 0, 1), 1, 0, 3, null, outcomes, null, false, null, 0));
        // A run of another account and a run still going do not replace the last finished one.
        insert(runs, new RunRecord(null, "acct_2", SyncTrigger.MANUAL, Instant.now(), Instant.now(),
                RunState.SUCCEEDED, SyncTotals.EMPTY, 0, 0, 0, null, Collections.emptyMap(), null, false, null, 0));
        // An unfinished run of the same account; the syncing text checked below is expected to
        // show with it.
        insert(runs, RunRecord.started("acct_1", SyncTrigger.MANUAL, Instant.now()));

        StatusActivity activity = open();
        assertVisible(activity, R.id.status_last_sync_card, true);
        // The time is the run's end.
        String when = DateUtils.formatDateTime(activity, finished.toEpochMilli(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        // A PARTIAL run is labelled as completed with problems.
        assertEquals(activity.getString(R.string.status_last_sync_line, when,
                activity.getString(R.string.status_run_completed_with_problems)), text(activity, R.id.status_last_sync_line));
        assertEquals("12 entries shared", text(activity, R.id.status_last_sync_entries));
        // Problems are joined with newlines, the data-permission one first, then the
        // server-refused one.
        assertEquals(activity.getString(R.string.status_problem_data_permission) + "\n"
                + activity.getString(R.string.status_problem_server_refused), text(activity, R.id.status_last_sync_problems));
        // The READ_REFUSED outcome for SLEEP puts the lower-case type name into the refused-read
        // text.
        assertEquals(activity.getString(R.string.status_read_refused, "sleep"), text(activity, R.id.status_read_refused_text));
        assertVisible(activity, R.id.status_expired_notice, true);
        assertVisible(activity, R.id.status_syncing_text, true);
    }

    @Test
    public void updateAndNotificationCardsShowWhatIsStored() {
        StatusActivity activity = open();
        assertVisible(activity, R.id.status_update_card, false);
        // Without the notification permission (API 33 and above) the card asks for it.
        assertVisible(activity, R.id.status_notifications_card, true);
        // Granting POST_NOTIFICATIONS on the application shadow hides the card once the resumed
        // screen reads the state again.
        shadowOf((Application) context()).grantPermissions("android.permission.POST_NOTIFICATIONS");
        refresh();
        await("permission granted", () -> activity.findViewById(R.id.status_notifications_card).getVisibility() == View.GONE);

        // A stored latest version code makes the update card show as available.
        prefs("dl-health-updates").edit().putInt("latest_version_code", 10006).commit();
        // Notifications turned off at the manager bring the notifications card back even though
        // the permission is granted.
        shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        refresh();
        assertShows(activity, R.id.status_update_title, R.string.status_update_available_title);
        assertShows(activity, R.id.status_update_text, R.string.status_update_available_message);
        assertVisible(activity, R.id.status_notifications_card, true);

        // A stored minimum supported version code turns the card from available into required.
        prefs("dl-health-updates").edit().putInt("min_supported_version_code", 10006).commit();
        refresh();
        assertShows(activity, R.id.status_update_title, R.string.status_update_required_title);
        assertShows(activity, R.id.status_update_text, R.string.status_update_required_message);
    }

    @Test
    public void bothSyncNowButtonsRequestAManualSync() throws Exception {
        store(new CollectorCredential(1, "con_1", "ct_1", "acct_1", null));
        HealthConnectStandIn.install(ApplicationProvider.getApplicationContext()).grantAll();
        StatusActivity activity = open();
        // The secondary button stays hidden while no update is required.
        assertVisible(activity, R.id.status_sync_now_secondary, false);
        click(activity, R.id.status_sync_now);
        assertShows(activity, R.id.status_message, R.string.status_message_sync_requested);
        assertManualSyncQueued();

        // With an update required, the secondary button takes its place.
        prefs("dl-health-updates").edit().putInt("min_supported_version_code", 10006).commit();
        refresh();
        await("secondary button", () -> activity.findViewById(R.id.status_sync_now_secondary).isShown());
        assertVisible(activity, R.id.status_sync_now, false);
        // Cancels the work queued by the first click and waits for that to finish, so the next
        // check can only pass on work queued by the secondary button; cancelled work is no longer
        // ENQUEUED.
        WorkManager.getInstance(context()).cancelAllWork().getResult().get();
        click(activity, R.id.status_sync_now_secondary);
        assertShows(activity, R.id.status_message, R.string.status_message_sync_requested);
        assertManualSyncQueued();
    }

    @Test
    public void disconnectAsksThenEndsTheConnectionAndClearsLocalData() throws Exception {
        // Pairs through the collector's claim endpoint, so the collector holds an active
        // connection for this credential.
        CollectorCredential credential = pair();
        // A stored run lets the test show that a successful disconnect empties the runs table.
        insert(holder().runStore.getValue(), RunRecord.started(credential.accountHandle, SyncTrigger.MANUAL, Instant.now()));
        StatusActivity activity = open();
        assertShows(activity, R.id.status_connection_title, R.string.status_connected_title);

        // The collector answers 503: unreachable, the connection stays. A second tap adds no second dialog.
        collector.failNext(DISCONNECT, new CollectorStandIn.Reply(503, "{}"));
        click(activity, R.id.status_disconnect);
        click(activity, R.id.status_disconnect);
        // Only one fragment may exist after two taps, so the second tap added nothing.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        // Confirming sends the first request, which gets the scripted 503.
        confirm(R.string.status_confirm_disconnect_title);
        assertShows(activity, R.id.status_disconnect_feedback_text, R.string.status_message_disconnect_failed);
        // 401 without a reason: not confirmed.
        collector.failNext(DISCONNECT, CollectorStandIn.Reply.unauthorized(null));
        disconnect(activity);
        assertShows(activity, R.id.status_disconnect_feedback_text, R.string.status_message_disconnect_not_confirmed);
        // Neither failure changed anything: the credential is still stored and the collector
        // connection is still active.
        assertEquals(credential, holder().repository.credential());
        assertTrue(collector.connection(credential.connectionId).isActive());

        // No failure is scripted now, so this third request succeeds and the credential, runs and
        // remote connection are all removed.
        disconnect(activity);
        assertShows(activity, R.id.status_connection_feedback, R.string.status_message_disconnected);
        assertShows(activity, R.id.status_connection_title, R.string.status_not_connected_title);
        assertFalse(collector.connection(credential.connectionId).isActive());
        assertNull(holder().repository.credential());
        assertEquals(0, runCount());
        // Three requests in all: the 503, the 401 and the successful one.
        assertEquals(3, collector.received(DISCONNECT).size());

        // Once the stored connection cannot be read, nothing is sent.
        store(credential);
        refresh();
        assertShows(activity, R.id.status_connection_title, R.string.status_connected_title);
        prefs("dl-health-connection").edit().putString("credential", "{unreadable").commit();
        // With the credential unreadable the disconnect stops locally; the request count stays at
        // three.
        disconnect(activity);
        assertShows(activity, R.id.status_disconnect_feedback_text, R.string.status_message_disconnect_unreadable);
        assertEquals(3, collector.received(DISCONNECT).size());
    }

    @Test
    public void resetTypeCodeInstallAndGrantGoWhereTheActionsSendThem() {
        // Starting from a malformed credential makes the reset button the one offered.
        prefs("dl-health-connection").edit().putString("credential", "{unreadable").commit();
        StatusActivity activity = open();
        assertShows(activity, R.id.status_connection_title, R.string.status_unavailable_title);
        // Readable again by the time it is confirmed: nothing is reset.
        CollectorCredential readable = new CollectorCredential(1, "con_3", "ct_3", "acct_3", null);
        // The dialog opens while the value is unreadable and a readable credential is stored
        // before confirming, so the reset must check again when confirmed and skip.
        click(activity, R.id.status_reset_connection);
        store(readable);
        confirm(R.string.status_confirm_reset_title);
        assertShows(activity, R.id.status_connection_feedback, R.string.status_message_reset_skipped);
        assertEquals(readable, holder().repository.credential());

        // Corrupted again, this time the reset removes the credential key entirely.
        prefs("dl-health-connection").edit().putString("credential", "{unreadable").commit();
        click(activity, R.id.status_reset_connection);
        confirm(R.string.status_confirm_reset_title);
        assertShows(activity, R.id.status_connection_feedback, R.string.status_message_reset_done);
        assertShows(activity, R.id.status_connection_title, R.string.status_not_connected_title);
        assertFalse(prefs("dl-health-connection").contains("credential"));

        // Type code is offered in the not-connected state; its intent must target PairingActivity
        // with the CONNECT action and FLAG_ACTIVITY_NEW_TASK.
        click(activity, R.id.status_type_code);
        Intent pairing = shadowOf(activity).getNextStartedActivity();
        assertEquals(PairingActivity.class.getName(), pairing.getComponent().getClassName());
        assertEquals("app.melvitix.action.CONNECT", pairing.getAction());
        assertTrue((pairing.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Health Connect is not available here: the install button opens its store page.
        assertVisible(activity, R.id.status_hc_install, true);
        assertShows(activity, R.id.status_hc_text, R.string.status_hc_unavailable);
        click(activity, R.id.status_hc_install);
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The intent must be addressed to the store app's package with a market details URI for
        // the Health Connect package.
        assertEquals("com.android.vending", store.getPackage());
        assertTrue(store.getDataString().startsWith("market://details?id=com.google.android.apps.healthdata"));

        // With Health Connect present, granting asks it for the read permissions.
        HealthConnectStandIn.install(ApplicationProvider.getApplicationContext());
        refresh();
        await("grant button", () -> activity.findViewById(R.id.status_grant_permissions).isShown());
        click(activity, R.id.status_grant_permissions);
        // containsAll rather than equality, so the request may ask for further permissions as
        // well.
        List<String> asked = java.util.Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.toString(), asked.containsAll(java.util.Arrays.asList(HealthPermissions.READ_SLEEP,
                HealthPermissions.READ_EXERCISE, HealthPermissions.READ_STEPS, HealthPermissions.READ_HEART_RATE,
                HealthPermissions.READ_HEALTH_DATA_IN_BACKGROUND)));
    }

    // ---- helpers ----

    private static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    // The app's shared holder, obtained through HealthPermissionHelper's companion; it gives the
    // tests the repository and stores they read and write.
    private static AppHolder holder() {
        return HealthPermissionHelper.Companion.getInstance(context());
    }

    private static android.content.SharedPreferences prefs(String name) {
        return context().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void store(CollectorCredential credential) {
        holder().repository.storeCredential(credential, null);
    }

    private static void insert(RunStore runs, RunRecord run) {
        // Writes straight into the runs table; insertOrThrow makes a failed insert fail the test
        // instead of returning -1.
        runs.writableDatabase().insertOrThrow("runs", null, RunStore.toContentValues(run, true));
    }

    /** A sync with trigger "manual" waits in the one-shot sync work. */
    private static void assertManualSyncQueued() {
        // Polls because enqueueing happens off the main thread; a match needs work under the
        // unique name "health-sync-now" that is ENQUEUED and whose input has trigger "manual".
        await("manual sync work", () -> {
            try {
                for (WorkInfo info : WorkManager.getInstance(context()).getWorkInfosForUniqueWork("health-sync-now").get()) {
                    // Input data is read from the WorkSpec in WorkManager's database, since
                    // WorkInfo exposes output data but not input.
                    WorkSpec spec = WorkManagerImpl.getInstance(context()).getWorkDatabase().workSpecDao()
                            .getWorkSpec(info.getId().toString());
                    if (info.getState() == WorkInfo.State.ENQUEUED && "manual".equals(spec.input.getString("trigger"))) return true;
                }
                return false;
            } catch (Exception e) {
                // Failures of the futures become AssertionError so the lambda fits
                // BooleanSupplier.
                throw new AssertionError(e);
            }
        });
    }

    private static long runCount() {
        // Counts rows in the runs table; the disconnect test expects zero after a successful
        // disconnect.
        return android.database.DatabaseUtils.queryNumEntries(holder().runStore.getValue().writableDatabase(), "runs");
    }

    /** Claims a fresh code at the collector stand-in, as pairing does, and stores the credential. */
    private CollectorCredential pair() throws Exception {
        // Sends the claim by hand over HttpURLConnection with a fixed device id and name, then
        // builds the credential from the JSON reply.
        String code = collector.issueCode("acct_7", "kim@example.com").code;
        HttpURLConnection http = (HttpURLConnection) new URL(collector.baseUrl() + "/api/health-import/pairing/claim").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(("{\"code\":\"" + code + "\",\"deviceId\":\"d1\",\"deviceName\":\"Phone\"}").getBytes(StandardCharsets.UTF_8));
        }
        @SuppressWarnings("unchecked")
        Map<String, Object> reply = (Map<String, Object>) CollectorStandIn.JsonText.parse(
                new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The reply supplies connection id, token, account id and label; the first argument is 1
        // throughout these tests.
        CollectorCredential credential = new CollectorCredential(1, (String) reply.get("connectionId"),
                (String) reply.get("token"), (String) reply.get("accountId"), (String) reply.get("label"));
        store(credential);
        return credential;
    }

    /** Opens the screen as the status action does, and waits for its first state. */
    private StatusActivity open() {
        // The explicit component plus the STATUS action mirror how the status action opens the
        // screen.
        Intent intent = new Intent("app.melvitix.action.STATUS").setClassName(context(), StatusActivity.class.getName());
        // setup() takes the activity through create, start, postCreate, resume and visible.
        controller = Robolectric.buildActivity(StatusActivity.class, intent).setup();
        StatusActivity activity = controller.get();
        // Waits for the sections container to become visible, which the tests take as the first
        // state having been bound.
        await("first state", () -> activity.findViewById(R.id.status_sections).getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Leaves and returns to the screen, which reads the state again. */
    private void refresh() {
        // Pausing then resuming reruns whatever the activity does on resume; tests call this after
        // changing stored state.
        controller.pause().resume();
    }

    private void disconnect(StatusActivity activity) {
        click(activity, R.id.status_disconnect);
        confirm(R.string.status_confirm_disconnect_title);
    }

    private static void click(StatusActivity activity, int id) {
        View view = activity.findViewById(id);
        // Fails early on a disabled view, since a user could not tap it.
        assertTrue("enabled", view.isEnabled());
        view.performClick();
        // Drains the main looper so work posted by the click runs before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** Confirms the dialog that asks, after checking it is the expected one. */
    private static void confirm(int titleRes) {
        // Takes the most recently shown dialog, so the caller must confirm right after the action
        // that opened it.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Application app = ApplicationProvider.getApplicationContext();
        // The title check makes sure the dialog being confirmed is the one the caller expects.
        assertEquals(app.getString(titleRes),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(StatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertVisible(StatusActivity activity, int id, boolean visible) {
        // Uses the resource entry name as the message; only VISIBLE and GONE are compared, so
        // INVISIBLE fails both expectations.
        assertEquals(activity.getResources().getResourceEntryName(id), visible ? View.VISIBLE : View.GONE,
                activity.findViewById(id).getVisibility());
    }

    /** Waits until the view shows the string (the state arrives from background work). */
    private static void assertShows(StatusActivity activity, int id, int stringRes) {
        String expected = activity.getString(stringRes);
        View view = activity.findViewById(id);
        try {
            // Passes only once the view is shown and holds the expected text.
            await(expected, () -> view.isShown() && expected.equals(text(activity, id)));
        } catch (AssertionError e) {
            // On timeout, a wrong text fails here with the view name and shown flag; if the text
            // matched and only visibility failed, the timeout is rethrown.
            assertEquals(activity.getResources().getResourceEntryName(id) + " (shown: " + view.isShown() + ")",
                    expected, text(activity, id));
            throw e;
        }
    }

    private static void await(String what, BooleanSupplier done) {
        // A ten-second deadline on wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            // The condition is checked before each round; each round drains the main looper and
            // then sleeps 10 ms so background threads can post their results.
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
