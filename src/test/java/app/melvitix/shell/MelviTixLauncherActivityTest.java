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
        MelviTixLauncherActivity launcher =
                Robolectric.buildActivity(MelviTixLauncherActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(BrowserRequiredActivity.class.getName(), next.getComponent().getClassName());
    }
}
