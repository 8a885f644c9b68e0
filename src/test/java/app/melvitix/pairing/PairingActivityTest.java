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

    @Test
    public void probe() throws Exception {
        CollectorStandIn.PairingCode code = collector.issueCode("acct_1", "ana@example.com");
        Intent connect = new Intent(app, PairingActivity.class).setAction("app.melvitix.action.CONNECT")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityController<PairingActivity> controller = Robolectric.buildActivity(PairingActivity.class, connect).setup();
        PairingActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        System.out.println("focus " + activity.hasWindowFocus() + " entry " + activity.entryGroup.getVisibility());
        activity.codeInput.setText(code.code);
        activity.primaryButton.performClick();
        ShadowLooper.idleMainLooper();
        System.out.println("progress " + activity.progressGroup.getVisibility() + " " + text(activity, R.id.pairing_progress_text));
        await("confirm", () -> activity.confirmGroup.getVisibility() == View.VISIBLE);
        System.out.println(text(activity, R.id.pairing_confirm_account_text) + " | " + text(activity, R.id.pairing_confirm_age_text) + " | " + text(activity, R.id.pairing_confirm_expires_text));
        System.out.println("connect enabled " + activity.connectButton.isEnabled() + " state " + activity.getPairingViewModel().state.getValue());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        System.out.println("connect enabled " + activity.connectButton.isEnabled());
        activity.connectButton.performClick();
        await("perm", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        System.out.println("started " + shadowOf(activity).peekNextStartedActivityForResult().intent);
        System.out.println("state " + activity.getPairingViewModel().state.getValue());
    }
}
