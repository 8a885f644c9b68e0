// Stand-in for the device's SDK extension levels (android.os.ext.SdkExtensions), which Health
// Connect's client reads to decide whether a feature such as reading in the background is offered
// (FEATURE_READ_HEALTH_DATA_IN_BACKGROUND needs extension level 13 of Android 14). Robolectric's
// build properties carry no extension levels, so every feature would look unavailable without it.
// Register per test with @Config(shadows = ShadowSdkExtensions.class); HealthConnectStandIn sets it.
package app.melvitix.stubs;

import android.os.ext.SdkExtensions;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(SdkExtensions.class)
public class ShadowSdkExtensions {
    private static volatile int level;

    /** The same level for every extension (R to V): enough for this app's one feature check. */
    public static void setExtensionLevel(int value) {
        level = value;
    }

    @Implementation
    protected static int getExtensionVersion(int extension) {
        return level;
    }

    @Resetter
    public static void reset() {
        level = 0;
    }
}
