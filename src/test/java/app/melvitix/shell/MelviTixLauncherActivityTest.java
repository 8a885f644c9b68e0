/*
 * Launches MelviTixLauncherActivity through Robolectric with a home-screen style intent. With no
 * browser package registered, it checks that the next activity the launcher starts is
 * BrowserRequiredActivity.
 */
package app.melvitix.shell;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MelviTixLauncherActivityTest {

    @Test
    public void withNoBrowserInstalledTheLauncherEndsOnBrowserRequired() {
        // Started as the home screen starts it: in a new task.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MelviTixLauncherActivity launcher =
                Robolectric.buildActivity(MelviTixLauncherActivity.class, launch).setup().get();
        // Runs the work posted to the main looper, so a launch decided after setup is recorded
        // before the queue of started activities is read.
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BrowserRequiredActivity.class.getName(), next.getComponent().getClassName());
    }
}
