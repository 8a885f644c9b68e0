package app.melvitix.pairing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import app.melvitix.R;
import app.melvitix.stubs.CollectorStandIn;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PairingActivityTest {
    private CollectorStandIn collector;
    private final Context app = ApplicationProvider.getApplicationContext();

    @Before
    public void startCollector() throws Exception {
        // Install-time (normal) permissions, granted as the platform grants them at install.
        shadowOf((android.app.Application) app).grantPermissions("android.permission.INTERNET",
                "android.permission.HIDE_OVERLAY_WINDOWS");
        androidx.work.testing.WorkManagerTestInitHelper.initializeTestWorkManager(app);
        collector = CollectorStandIn.start();
        System.setProperty("melvitix.collector.url", collector.baseUrl());
    }

    @After
    public void stopCollector() {
        collector.stop();
        System.clearProperty("melvitix.collector.url");
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    private void answerPermissions(Activity activity) {
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("asked " + java.util.Arrays.toString(names));
        shadowOf((android.app.Application) app).grantPermissions(names);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(android.content.pm.PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
    }

    @Test
    public void probe() throws Exception {
        CollectorStandIn.PairingCode code = collector.issueCode("acct_1", "ana@example.com");
        Intent connect = new Intent(app, PairingActivity.class).setAction("app.melvitix.action.CONNECT")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<PairingActivity> controller = Robolectric.buildActivity(PairingActivity.class, connect).setup();
        PairingActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        controller.windowFocusChanged(true);
        System.out.println("focus " + activity.hasWindowFocus() + " entry " + activity.entryGroup.getVisibility());
        activity.codeInput.setText(code.code);
        activity.primaryButton.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("progress " + activity.progressGroup.getVisibility() + " " + text(activity, R.id.pairing_progress_text));
        await("confirm", () -> activity.confirmGroup.getVisibility() == View.VISIBLE);
        System.out.println(text(activity, R.id.pairing_confirm_account_text) + " | " + text(activity, R.id.pairing_confirm_age_text) + " | " + text(activity, R.id.pairing_confirm_expires_text));
        System.out.println("connect enabled " + activity.connectButton.isEnabled() + " state " + activity.getPairingViewModel().state.getValue());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        System.out.println("connect enabled 999 " + activity.connectButton.isEnabled());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        System.out.println("connect enabled 1000 " + activity.connectButton.isEnabled());
        activity.connectButton.performClick();
        await("perm", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        System.out.println("state " + activity.getPairingViewModel().state.getValue());
        answerPermissions(activity);
        System.out.println("after HC result: finishing " + activity.isFinishing() + " " + activity.getPairingViewModel().state.getValue());
        await("notif", () -> shadowOf(activity).peekNextStartedActivityForResult() != null || activity.isFinishing());
        System.out.println("state " + activity.getPairingViewModel().state.getValue() + " finishing " + activity.isFinishing());
        System.out.println("req2 " + shadowOf(activity).peekNextStartedActivityForResult().intent.getExtras());
        answerPermissions(activity);
        ShadowLooper.idleMainLooper();
        System.out.println("next " + shadowOf(activity).getNextStartedActivity() + " finishing " + activity.isFinishing());
        System.out.println("prefs " + app.getSharedPreferences("dl-health-connection", 0).getAll());
        System.out.println("work " + androidx.work.WorkManager.getInstance(app).getWorkInfosByTag("dl-health-sync").get());
        System.out.println("received " + collector.received());
    }
}
