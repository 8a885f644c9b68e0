/*
 * Exercises PairingActivity against CollectorStandIn over real HTTP under Robolectric: a code is
 * typed or comes in by link, is previewed, confirmed and claimed, and is followed by permission
 * prompts before the activity leaves for StatusActivity. Because OkHttp answers on its own
 * threads, await polls the main looper until a condition holds, while idleFor moves the looper's
 * clock to test timed behaviour such as the connect delay and the rate-limit countdown.
 * grantRequestedPermissions acts as the permission controller, answering the activity's pending
 * request with every permission granted. setUp gives each test a fresh collector and WorkManager,
 * and tearDown stops the collector and clears the collector URL property.
 */
package app.melvitix.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.melvitix.R;
import app.melvitix.shell.MelviTixLauncherActivity;
import app.melvitix.status.StatusActivity;
import app.melvitix.stubs.CollectorStandIn;

import java.time.Duration;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashSet;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CollectorCredential;
import unnamed.ConfirmState;
import unnamed.HealthPermissionHelper;
import unnamed.PairingController;
import unnamed.PermissionLaunchers;
import unnamed.SyncRepository;

/** Pairing against the collector stand-in over real HTTP. */
@RunWith(RobolectricTestRunner.class)
public class PairingActivityTest {
    /**
     * Path of the preview call; counting requests to it shows how many codes actually reached the
     * collector.
     */
    private static final String PREVIEW = "api/health-import/pairing/preview";
    private final Application app = ApplicationProvider.getApplicationContext();
    private CollectorStandIn collector;

    @Before
    public void setUp() throws Exception {
        // Normal permissions, granted at install; WorkManager as androidx.startup would set it up.
        shadowOf(app).grantPermissions("android.permission.INTERNET", "android.permission.HIDE_OVERLAY_WINDOWS");
        // WorkManager gets the default test setup here, so the bootstrap work queued after pairing
        // can be found by its tag.
        WorkManagerTestInitHelper.initializeTestWorkManager(app);
        collector = CollectorStandIn.start();
        // Set before any activity starts, so the pairing requests go to this test's collector;
        // tearDown clears it again.
        System.setProperty("melvitix.collector.url", collector.baseUrl());
    }

    @After
    public void tearDown() {
        collector.stop();
        System.clearProperty("melvitix.collector.url");
    }

    private Intent connectIntent() {
        // Typed-code entry: the CONNECT action carries no code extra, so the activity opens on the
        // entry field.
        return new Intent(app, PairingActivity.class).setAction("app.melvitix.action.CONNECT")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** As HealthLinkTrampolineActivity starts it: new task, clear top, single top. */
    private Intent linkIntent(String code) {
        // The code travels unchanged in the PAIRING_CODE extra, so a malformed value such as
        // "12-34" reaches the activity as given.
        return new Intent(app, PairingActivity.class).setAction("app.melvitix.action.PAIR_FROM_LINK")
                .addFlags(0x34000000).putExtra("app.melvitix.extra.PAIRING_CODE", code);
    }

    /** Started, resumed, visible and focused. */
    private static ActivityController<PairingActivity> start(Intent intent) {
        // Window focus matters because Connect is enabled only while the window has focus, as the
        // first test checks.
        return Robolectric.buildActivity(PairingActivity.class, intent).setup().windowFocusChanged(true);
    }

    /** OkHttp answers on its own threads: idle the main looper until condition holds. */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds of 10 ms sleeps, about 10 seconds; the condition is checked after each
        // idle so callbacks posted by OkHttp threads have already run.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private static void idleFor(long millis) {
        // Moves the shadow main looper's clock forward by millis and runs whatever falls due, so
        // delays are tested without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private static void submit(PairingActivity activity, String code) {
        activity.codeInput.setText(code);
        // The primary button is Continue for a new code and Retry after a failure; this helper
        // types the code and clicks it either way.
        activity.primaryButton.performClick();
    }

    private static void awaitConfirm(PairingActivity activity, String code) throws InterruptedException {
        // Only a visible confirm group whose view model state is a ConfirmState for this exact
        // code counts; matching the code stops an earlier code's confirm screen from satisfying
        // the wait, as in the second-link test.
        await("confirm of " + code, () -> activity.confirmGroup.getVisibility() == View.VISIBLE
                && activity.getPairingViewModel().state.getValue() instanceof ConfirmState
                && ((ConfirmState) activity.getPairingViewModel().state.getValue()).code.equals(code));
    }

    private static void awaitPermissionRequest(Activity activity) throws InterruptedException {
        // Peeks without removing the request, so grantRequestedPermissions can still take and
        // answer it.
        await("permission request", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
    }

    /** The permission controller's answer: everything asked for is granted. Returns what was asked. */
    private String[] grantRequestedPermissions(Activity activity) {
        // get removes the request, so the next awaitPermissionRequest waits for a new one, such as
        // the notification prompt after the Health Connect one.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(app).grantPermissions(names);
        // new int[names.length] is all zeros, PERMISSION_GRANTED for every name, and the result
        // intent carries names and results the way the platform's request-permissions result does.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        return names;
    }

    /** Connect stays disabled until the controller's enable time, at most 1 s away, then is enabled. */
    private static void assertConnectEnabledAfterItsDelay(PairingActivity activity) {
        ShadowLooper.idleMainLooper();
        // enableAt is an elapsedRealtime value held in ConfirmState; if it lies 1000 ms ahead,
        // idling 999 ms must leave Connect disabled and the last 1 ms enables it, pinning the
        // switch to the exact millisecond.
        long wait = ((ConfirmState) activity.getPairingViewModel().state.getValue()).enableAt - SystemClock.elapsedRealtime();
        assertTrue("wait " + wait, wait > 0 && wait <= 1000);
        idleFor(wait - 1);
        assertFalse(activity.connectButton.isEnabled());
        idleFor(1);
        assertTrue(activity.connectButton.isEnabled());
    }

    private SyncRepository repository() {
        // The repository comes from the same HealthPermissionHelper instance the activity uses, so
        // credentials stored here are the ones it sees.
        return HealthPermissionHelper.Companion.getInstance(app).repository;
    }

    /** Whether activity started target (permission requests skipped). */
    private static boolean started(Activity activity, Class<?> target) {
        // Scanning removes every started intent from the shadow's list, so a later call only sees
        // intents started after this one; an intent with no component never matches.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(target.getName())) return true;
        }
        return false;
    }

    private static void assertLeftFor(Activity activity, Class<?> target) {
        assertTrue(target.getSimpleName() + " not started", started(activity, target));
        // Leaving also requires the activity to be finishing, not just to have started the target.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validCodeIsConfirmedClaimedAndSetUp() throws Exception {
        // The phone is connected to another account already.
        CollectorStandIn.Connection old = collector.pairedConnection("acct_old", "old@example.com", "Old phone");
        // An old connection is stored and its setup finished, so the phone counts as already
        // paired to another account.
        repository().storeCredential(new CollectorCredential(1, old.id, old.token, old.accountId, old.label), null);
        repository().finishSetup(old.id);
        SQLiteDatabase outbox = HealthPermissionHelper.Companion.getInstance(app).syncStore.getValue().writableDatabase();
        // A queued outbox row for the old account; after the new claim the test expects no rows
        // left for that account.
        outbox.execSQL("INSERT INTO outbox_items (account_handle, kind, payload_json, created_at) VALUES (?, 'steps', '{}', 0)",
                new Object[] {old.accountId});
        Instant now = Instant.now();
        // The code was issued 5 minutes ago and expires in 5 minutes, which gives the age and
        // expiry texts checked below.
        CollectorStandIn.PairingCode code = collector.issueCode("acct_new", "new@example.com",
                now.minus(Duration.ofMinutes(5)), now.plus(Duration.ofMinutes(5)));

        ActivityController<PairingActivity> controller = start(connectIntent());
        PairingActivity activity = controller.get();
        // Typed with dashes and in lower case.
        submit(activity, code.code.substring(0, 6).toLowerCase() + "-" + code.code.substring(6));
        ShadowLooper.idleMainLooper();
        // The checking text is shown right after one idle, before the preview answer has arrived.
        assertEquals(app.getString(R.string.pairing_checking), text(activity, R.id.pairing_progress_text));
        awaitConfirm(activity, code.code);

        assertTrue(text(activity, R.id.pairing_confirm_account_text).contains("new@example.com"));
        assertEquals("The code was created 5 minutes ago.", text(activity, R.id.pairing_confirm_age_text));
        assertEquals(app.getString(R.string.pairing_confirm_expires,
                DateUtils.formatDateTime(app, code.expiresAt.toEpochMilli(), DateUtils.FORMAT_SHOW_TIME)),
                text(activity, R.id.pairing_confirm_expires_text));
        // The warning appears because the stored credential belongs to a different account than
        // the code's.
        assertEquals(View.VISIBLE, activity.confirmWarningCard.getVisibility());
        assertEquals(app.getString(R.string.pairing_confirm_different_account), text(activity, R.id.pairing_confirm_warning_text));
        assertTrue(text(activity, R.id.pairing_confirm_current_account_text).contains("old@example.com"));
        assertTrue(text(activity, R.id.pairing_confirm_target_account_text).contains("new@example.com"));

        // Connect: enabled 1 s after the window is focused; off while it is not.
        assertConnectEnabledAfterItsDelay(activity);
        controller.windowFocusChanged(false);
        idleFor(2000);
        // With focus lost, even 2 s of idle time leaves Connect disabled.
        assertFalse(activity.connectButton.isEnabled());
        controller.windowFocusChanged(true);
        // Regaining focus starts a new delay of up to 1 s instead of enabling Connect at once.
        assertConnectEnabledAfterItsDelay(activity);
        activity.connectButton.performClick();

        // By the time the permission request appears, the claim is done: the new credential is
        // stored, the old connection is inactive and its outbox rows are gone.
        awaitPermissionRequest(activity);
        CollectorStandIn.Connection made = collector.code(code.code).claimedBy;
        CollectorCredential stored = repository().credential();
        assertEquals(made.id, stored.connectionId);
        assertEquals(made.token, stored.key);
        assertEquals("acct_new", stored.accountHandle);
        assertFalse("previous connection still active", collector.connection(old.id).isActive());
        assertEquals(0, DatabaseUtils.queryNumEntries(outbox, "outbox_items", "account_handle = ?", new String[] {old.accountId}));
        // The requested names are compared as a set with PermissionLaunchers.PERMISSIONS, so their
        // order does not matter.
        assertEquals(PermissionLaunchers.PERMISSIONS, new HashSet<>(Arrays.asList(grantRequestedPermissions(activity))));

        // Then the one-time notification prompt, the bootstrap sync and the status screen.
        awaitPermissionRequest(activity);
        assertEquals(Arrays.asList("android.permission.POST_NOTIFICATIONS"), Arrays.asList(grantRequestedPermissions(activity)));
        // One idle lets the answer to the notification prompt finish the setup and start the
        // status screen.
        ShadowLooper.idleMainLooper();
        assertLeftFor(activity, StatusActivity.class);
        // No pending setup remains, and work tagged dl-health-sync exists, so the bootstrap sync
        // was queued.
        assertNull(repository().pendingSetup());
        assertFalse(WorkManager.getInstance(app).getWorkInfosByTag("dl-health-sync").get().isEmpty());
    }

    @Test
    public void linkCodeIsCheckedAtOnceAndALinkWhileConnectingIsPairedAfterTheSetup() throws Exception {
        CollectorStandIn.PairingCode first = collector.issueCode("acct_1", "ana@example.com");
        CollectorStandIn.PairingCode second = collector.issueCode("acct_2", "bob@example.com");
        ActivityController<PairingActivity> controller = start(linkIntent(first.code));
        PairingActivity activity = controller.get();
        awaitConfirm(activity, first.code);
        // A link's code is previewed at once, without Continue; one second covers the connect
        // delay.
        idleFor(1000);
        activity.connectButton.performClick();
        awaitPermissionRequest(activity);

        // While connecting, a new link is kept for after the setup.
        controller.newIntent(linkIntent(second.code));
        // Still one preview call: the second link is not checked until the setup ends.
        assertEquals(1, collector.received(PREVIEW).size());
        grantRequestedPermissions(activity);
        // After the permissions are granted, the kept link is previewed and its confirm screen
        // replaces the usual move to the status screen.
        awaitConfirm(activity, second.code);
        assertTrue(text(activity, R.id.pairing_confirm_account_text).contains("bob@example.com"));
        assertEquals(first.code, collector.received(PREVIEW).get(0).json().get("code"));
        assertFalse(started(activity, StatusActivity.class));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void codeErrorsShowTheirMessagesOnTheField() throws Exception {
        Instant now = Instant.now();
        CollectorStandIn.PairingCode expired = collector.issueCode("acct_1", "ana@example.com",
                now.minus(Duration.ofMinutes(20)), now.minus(Duration.ofMinutes(10)));
        CollectorStandIn.PairingCode claimed = collector.issueCode("acct_1", "ana@example.com");
        collector.claim(claimed, "device-x", "Other phone");

        // A link without a usable code shows the entry with the invalid-code error.
        PairingActivity activity = start(linkIntent("12-34")).get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.entryGroup.getVisibility());
        assertEquals(app.getString(R.string.pairing_error_invalid_code), String.valueOf(activity.codeLayout.getError()));

        // Each pair is a submitted code and the error expected on the field; the cases run in
        // order on the same activity.
        String[][] cases = {
            {"", app.getString(R.string.pairing_error_invalid_code)},
            {"000000000000", app.getString(R.string.pairing_error_not_found)},
            {expired.code, app.getString(R.string.pairing_error_expired)},
            {claimed.code, app.getString(R.string.pairing_error_already_claimed)},
        };
        for (String[] c : cases) {
            submit(activity, c[0]);
            await(c[1], () -> activity.entryGroup.getVisibility() == View.VISIBLE
                    && c[1].equals(String.valueOf(activity.codeLayout.getError())));
            // Code errors appear on the field, never in the separate error text below it.
            assertEquals(View.GONE, activity.errorText.getVisibility());
        }
        // The empty and the malformed code never reach the collector.
        assertEquals(3, collector.received(PREVIEW).size());
    }

    @Test
    public void codeClaimedElsewhereBeforeConnectShowsItsErrorAndStoresNothing() throws Exception {
        CollectorStandIn.PairingCode code = collector.issueCode("acct_1", "ana@example.com");
        PairingActivity activity = start(connectIntent()).get();
        submit(activity, code.code);
        awaitConfirm(activity, code.code);
        // The code is claimed by another device after the confirm screen was shown but before
        // Connect is pressed.
        collector.claim(code, "device-x", "Other phone");
        idleFor(1000);
        activity.connectButton.performClick();
        await("already claimed", () -> activity.entryGroup.getVisibility() == View.VISIBLE
                && app.getString(R.string.pairing_error_already_claimed).equals(String.valueOf(activity.codeLayout.getError())));
        assertNull(repository().credential());
        // Nothing was stored and no permission request was started, so a failed claim leaves the
        // phone as it was.
        assertNull(shadowOf(activity).peekNextStartedActivityForResult());
    }

    @Test
    public void rateLimitCountsDownAndAnUnreachableCollectorOffersARetry() throws Exception {
        // One preview per minute is allowed, so the unknown code uses it and the real code's
        // preview is refused.
        collector.limitPairing(1, Duration.ofMinutes(1));
        CollectorStandIn.PairingCode code = collector.issueCode("acct_1", "ana@example.com");
        PairingActivity activity = start(connectIntent()).get();
        submit(activity, "000000000000");
        await("not found", () -> activity.codeLayout.getError() != null);

        submit(activity, code.code);
        await("rate limit", () -> activity.errorText.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.pairing_error_rate_limited), text(activity, R.id.pairing_entry_error));
        // A rate limit shows in the error text, not on the field, and disables the button while it
        // counts down.
        assertNull(activity.codeLayout.getError());
        assertFalse(activity.primaryButton.isEnabled());
        assertEquals("Try again in 60 seconds", String.valueOf(activity.primaryButton.getText()));
        idleFor(1000);
        assertEquals("Try again in 59 seconds", String.valueOf(activity.primaryButton.getText()));
        // The countdown totals 60 s: 1000 ms gives 59 seconds, 58000 ms more gives the singular 1
        // second, and the last 1000 ms re-enables the button as Retry.
        idleFor(58_000);
        assertEquals("Try again in 1 second", String.valueOf(activity.primaryButton.getText()));
        idleFor(1000);
        assertTrue(activity.primaryButton.isEnabled());
        assertEquals(app.getString(R.string.pairing_retry), String.valueOf(activity.primaryButton.getText()));

        // The retry goes out: the collector is down for maintenance, then no longer answers at all.
        collector.failNext(PREVIEW, new CollectorStandIn.Reply(503, "{}"));
        activity.primaryButton.performClick();
        await("unavailable", () -> app.getString(R.string.pairing_error_unavailable).equals(text(activity, R.id.pairing_entry_error)));
        // With the collector stopped, the next Retry fails with the network message and the button
        // stays enabled for another try.
        collector.stop();
        activity.primaryButton.performClick();
        await("network error", () -> app.getString(R.string.pairing_error_network).equals(text(activity, R.id.pairing_entry_error)));
        assertTrue(activity.primaryButton.isEnabled());
        assertEquals(app.getString(R.string.pairing_retry), String.valueOf(activity.primaryButton.getText()));
    }

    @Test
    public void cancelAndBackLeaveAsTheCodeSays() throws Exception {
        // Typed-code entry: back closes the screen.
        PairingActivity typed = start(connectIntent()).get();
        // With a typed code, back finishes the screen and starts nothing else.
        typed.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(typed.isFinishing());
        assertNull(shadowOf(typed).getNextStartedActivity());

        // A link's pairing: cancel on the confirm screen returns to the app.
        PairingActivity linked = start(linkIntent(collector.issueCode("acct_1", "ana@example.com").code)).get();
        await("confirm", () -> linked.confirmGroup.getVisibility() == View.VISIBLE);
        // For a link's pairing, cancel on the confirm screen starts MelviTixLauncherActivity and
        // finishes.
        linked.findViewById(R.id.pairing_confirm_cancel).performClick();
        ShadowLooper.idleMainLooper();
        assertLeftFor(linked, MelviTixLauncherActivity.class);

        // While connecting, back is ignored.
        PairingActivity connecting = start(connectIntent()).get();
        submit(connecting, collector.issueCode("acct_1", "ana@example.com").code);
        await("confirm", () -> connecting.confirmGroup.getVisibility() == View.VISIBLE);
        idleFor(1000);
        connecting.connectButton.performClick();
        awaitPermissionRequest(connecting);
        // Once Connect is pressed and the permission request is pending, back leaves the activity
        // running.
        connecting.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertFalse(connecting.isFinishing());
    }

    @Test
    public void recreatedActivityKeepsItsControllerAndPendingRequest() throws Exception {
        CollectorStandIn.PairingCode code = collector.issueCode("acct_1", "ana@example.com");
        ActivityController<PairingActivity> controller = start(connectIntent());
        // The code is pasted (the field's end icon) from the clipboard, then sent with Continue.
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("code", " " + code.code + "\n"));
        // The field's end icon performs the paste.
        controller.get().codeLayout.findViewById(com.google.android.material.R.id.text_input_end_icon).performClick();
        await("paste", () -> code.code.equals(controller.get().codeInput.getText().toString()));
        controller.get().primaryButton.performClick();
        awaitConfirm(controller.get(), code.code);
        PairingController pairing = controller.get().getPairingViewModel();

        // After recreation the same PairingController instance is kept and still holds the confirm
        // state.
        controller.recreate().windowFocusChanged(true);
        PairingActivity activity = controller.get();
        assertSame(pairing, activity.getPairingViewModel());
        awaitConfirm(activity, code.code);
        // Still one preview call, so recreating did not check the code again.
        assertEquals(1, collector.received(PREVIEW).size());
        idleFor(1000);
        activity.connectButton.performClick();
        awaitPermissionRequest(activity);
        grantRequestedPermissions(activity);
        awaitPermissionRequest(activity);

        // Recreated during the notification prompt: its answer still opens the paired connection.
        ShadowActivity.IntentForResult prompt = shadowOf(activity).peekNextStartedActivityForResult();
        controller.recreate();
        PairingActivity recreated = controller.get();
        // pendingReturnConnection survives recreation, which is what lets the prompt's answer
        // reach the status screen.
        assertNotNull(recreated.pendingReturnConnection);
        shadowOf(recreated).receiveResult(prompt.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {"android.permission.POST_NOTIFICATIONS"})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {PackageManager.PERMISSION_DENIED}));
        ShadowLooper.idleMainLooper();
        assertLeftFor(recreated, StatusActivity.class);
    }
}
