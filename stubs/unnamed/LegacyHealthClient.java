// Stand-in for connect-client's internal provider-app client (below API 34), built only by
// SwitchTask's dead kind 5 (the app gets its client from HealthConnectClient.getOrCreate).
package unnamed;

import android.content.Context;

public class LegacyHealthClient {
    public LegacyHealthClient(Context context, String providerPackageName) {
    }
}
