package app.melvitix.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.melvitix.pairing.PairingActivity;
import app.melvitix.status.StatusActivity;

import java.time.Instant;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import unnamed.CollectorCredential;
import unnamed.AppHolder;
import unnamed.HealthPermissionHelper;
import unnamed.SyncRateLimiter;

@RunWith(RobolectricTestRunner.class)
public class HealthLinkTrampolineActivityTest {

    /**
     * assertEquals on getFlags() requires exactly this set: a new task, clearing anything above an
     * existing instance, and reusing that instance when it is on top. Any extra flag fails the
     * test.
     */
    private static final int FLAGS = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP;
    private static final String CODE_EXTRA = "app.melvitix.extra.PAIRING_CODE";

    private Context context;

    @Before
    public void setUp() {
        context = ApplicationProvider.getApplicationContext();
        WorkManagerTestInitHelper.initializeTestWorkManager(context);
    }

    /** Starts the trampoline with a VIEW link as a browser would; it must finish; returns what it started. */
    private Intent open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HealthLinkTrampolineActivity activity =
                Robolectric.buildActivity(HealthLinkTrampolineActivity.class, view).setup().get();
        // Draining the main looper lets work the trampoline posted before finishing run before the
        // checks below.
        ShadowLooper.idleMainLooper();
        assertTrue("the trampoline finishes", activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(FLAGS, next.getFlags());
        return next;
    }

    private static void assertOpens(Class<?> screen, String action, Intent next) {
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(action, next.getAction());
    }

    private List<WorkInfo> syncNowWork() throws Exception {
        // Drains first so that work enqueued on behalf of the trampoline is visible, then reads
        // the unique work by name.
        ShadowLooper.idleMainLooper();
        return WorkManager.getInstance(context).getWorkInfosForUniqueWork("health-sync-now").get();
    }

    private SharedPreferences limitPrefs() {
        return context.getSharedPreferences("dl-health-sync-limit", Context.MODE_PRIVATE);
    }

    private AppHolder pairedPhone() {
        // Storing a credential through the repository is what makes the sync-now links treat the
        // phone as paired.
        AppHolder holder = HealthPermissionHelper.KIND_3.getInstance(context);
        holder.repository.storeCredential(
                new CollectorCredential(0x1F, "conn-1", "secret", "acct-1", 1, "Sam"), null);
        return holder;
    }

    @Test
    public void statusOpensTheStatusScreenFromBothLinkForms() {
        for (String link : new String[] {"https://brightpath.example/go/health/status",
                "melvitix://health/status", "https://brightpath.example/go/health/status/"}) {
            ResolveInfo handler = context.getPackageManager().resolveActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE), 0);
            // All three forms, including the trailing slash, resolve to the trampoline itself
            // before open() checks where it leads.
            assertEquals(link, HealthLinkTrampolineActivity.class.getName(), handler.activityInfo.name);
            assertOpens(StatusActivity.class, "app.melvitix.action.STATUS", open(link));
        }
    }

    @Test
    public void pairPassesTheNormalisedCodeAndLeavesOutAMissingOrUnusableOne() {
        // Only the first code parameter is used. %20 decodes to a space, the space and hyphen are
        // dropped and letters are upper-cased, so "abcd-efgh 2345" becomes ABCDEFGH2345 and the
        // ZZZZZZZZZZZZ value is ignored.
        Intent next = open("https://brightpath.example/go/health/pair?code=abcd-efgh%202345&code=ZZZZZZZZZZZZ");
        assertOpens(PairingActivity.class, "app.melvitix.action.PAIR_FROM_LINK", next);
        assertEquals("ABCDEFGH2345", next.getStringExtra(CODE_EXTRA));

        // With no code, or with one the trampoline rejects such as ABC-123, pairing still opens,
        // but without the extra.
        for (String link : new String[] {"melvitix://health/pair", "melvitix://health/pair?code=ABC-123"}) {
            next = open(link);
            assertOpens(PairingActivity.class, "app.melvitix.action.PAIR_FROM_LINK", next);
            assertFalse(link, next.hasExtra(CODE_EXTRA));
        }
    }

    @Test
    public void syncNowOnAnUnpairedPhoneOpensPairingAndSchedulesNothing() throws Exception {
        Intent next = open("melvitix://health/sync-now");
        // An unpaired phone is sent to pairing with no action, and no work or slot is recorded, so
        // a later paired tap is not throttled by this one.
        assertOpens(PairingActivity.class, null, next);
        assertTrue(syncNowWork().isEmpty());
        assertFalse(limitPrefs().contains("last_manual_due_at"));
    }

    @Test
    public void syncNowOnAPairedPhoneQueuesAManualSyncAtOnce() throws Exception {
        pairedPhone();
        long before = System.currentTimeMillis();
        Intent next = open("https://brightpath.example/go/health/sync-now");
        long after = System.currentTimeMillis();

        assertOpens(StatusActivity.class, "app.melvitix.action.STATUS", next);
        List<WorkInfo> work = syncNowWork();
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.ENQUEUED, work.get(0).getState());
        assertEquals(0L, work.get(0).getInitialDelayMillis());
        assertTrue(work.get(0).getTags().contains("dl-health-sync"));
        long slot = limitPrefs().getLong("last_manual_due_at", -1L);
        // The slot is the tap time, so it must lie between the clock readings taken before and
        // after. -1 would mean nothing was written.
        assertTrue(slot >= before && slot <= after);
    }

    @Test
    public void aSecondTapInsideTheWindowIsDeferredToTheNextSlotNotDropped() throws Exception {
        AppHolder holder = pairedPhone();
        // The first tap's run, 20 s ago, has already happened: only its slot is left.
        Instant first = Instant.ofEpochMilli(System.currentTimeMillis() - 20_000L);
        ((SyncRateLimiter) holder.syncLimiter.getValue()).slotWriter.write(first);
        // Example: the slot is 20 s old, so due is that slot plus WINDOW, and the new run waits at
        // most WINDOW minus 20 s. The slot stored afterwards is this due time, not the tap time.
        long due = first.plus(SyncRateLimiter.WINDOW).toEpochMilli();

        long before = System.currentTimeMillis();
        assertOpens(StatusActivity.class, "app.melvitix.action.STATUS", open("melvitix://health/sync-now"));
        List<WorkInfo> work = syncNowWork();
        assertEquals(1, work.size());
        long delay = work.get(0).getInitialDelayMillis();
        // The upper bound is due - before because the delay is counted from a moment no earlier
        // than before.
        assertTrue("deferred by " + delay, delay > 0 && delay <= due - before);
        assertEquals(due, limitPrefs().getLong("last_manual_due_at", -1L));

        // A further tap reuses that slot: no new slot, and the waiting run is kept, not pushed out.
        assertOpens(StatusActivity.class, "app.melvitix.action.STATUS", open("melvitix://health/sync-now"));
        assertEquals(due, limitPrefs().getLong("last_manual_due_at", -1L));
        List<WorkInfo> again = syncNowWork();
        assertEquals(1, again.size());
        // The same work id shows the waiting run was kept rather than replaced, which would have
        // restarted its delay.
        assertEquals(work.get(0).getId(), again.get(0).getId());
    }

    @Test
    public void sessionLinksAndUnknownPagesOpenTheDefaultDestination() {
        for (String link : new String[] {"https://brightpath.example/go/health/session",
                "melvitix://health/session?state=signed_out", "melvitix://health/settings"}) {
            assertOpens(MelviTixLauncherActivity.class, null, open(link));
        }
    }

    @Test
    public void userInfoPortAndOtherHostsOrSchemesFallThroughToUnknown() {
        // Each of these falls through to the launcher with no action: user info, any explicit port
        // (even 443, the https default), plain http, another host, swapped authority and path, and
        // a path without /go.
        for (String link : new String[] {"https://user@brightpath.example/go/health/status",
                "https://brightpath.example:443/go/health/status", "melvitix://health:80/status",
                "https://other.example/go/health/status", "http://brightpath.example/go/health/status",
                "melvitix://status/health", "https://brightpath.example/health/status"}) {
            Intent next = open(link);
            assertEquals(link, MelviTixLauncherActivity.class.getName(), next.getComponent().getClassName());
            assertNull(next.getAction());
        }
    }
}
