package app.melvitix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import app.melvitix.shell.MelviTixLauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * README's start example, not a test: does the host's part under Robolectric, starting
 * MelviTixLauncherActivity as the home screen's launcher does, and prints what comes up.
 * Run: mvn -q test -Dtest=LaunchExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchExample {

    @Test
    public void start() {
        Application app = ApplicationProvider.getApplicationContext();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .setClassName(app, MelviTixLauncherActivity.class.getName());
        ActivityController<MelviTixLauncherActivity> launcher =
                Robolectric.buildActivity(MelviTixLauncherActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        System.out.println("MelviTixLauncherActivity started; finishing: " + launcher.get().isFinishing());
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("came up: " + next.toUri(0));
        }
    }
}
