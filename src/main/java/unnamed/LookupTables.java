/*
 * Holds a fixed map from six int keys to HealthConnectVersionInfo values, built once when the
 * class loads.
 */
package unnamed;

import androidx.health.connect.client.feature.HealthConnectPlatformVersion;
import androidx.health.connect.client.feature.HealthConnectVersionInfo;
import kotlin.Pair;
import kotlin.collections.MapsKt;
import java.util.Map;

public final class LookupTables {

    public static final LookupTables INSTANCE = new LookupTables();
    public static final Map table;

    static {
        // The three versions differ only in the second argument. Keys 1 to 4 use kind13, key 5
        // uses kind15 and key 6 uses kind16.
        HealthConnectPlatformVersion kind13 = new HealthConnectPlatformVersion(34, 13);
        HealthConnectPlatformVersion kind15 = new HealthConnectPlatformVersion(34, 15);
        HealthConnectPlatformVersion kind16 = new HealthConnectPlatformVersion(34, 16);
        // Keys 1 and 4 share this limit; the other keys have none.
        Long limit = Long.valueOf(171302L);
        table = MapsKt.mapOf(new Pair[]{new Pair(1, new HealthConnectVersionInfo(limit, kind13)), new Pair(2, new HealthConnectVersionInfo(null, kind13)), new Pair(4, new HealthConnectVersionInfo(limit, kind13)), new Pair(3, new HealthConnectVersionInfo(null, kind13)), new Pair(5, new HealthConnectVersionInfo(null, kind15)), new Pair(6, new HealthConnectVersionInfo(null, kind16))});
    }
}
