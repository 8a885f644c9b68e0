package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class HealthNoticeStore {

    public final ServiceFactory repository;
    public final SharedPreferences preferences;
    /** Keys of the notices already shown in this process; cleared with the preferences. */
    public final Set<String> cache = ConcurrentHashMap.newKeySet();

    public HealthNoticeStore(final Context context, final ServiceFactory repository) {
        this.repository = repository;
        // The application context avoids holding an Activity. Mode 0 is MODE_PRIVATE.
        this.preferences = context.getApplicationContext().getSharedPreferences("dl-health-notices", 0);
    }
}
