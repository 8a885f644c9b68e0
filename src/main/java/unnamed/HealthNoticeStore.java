/*
 * Holds the private health-notice preferences and a PostedNotice handle whose clear call is
 * forwarded to the repository's invoke.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class HealthNoticeStore {

    public final ServiceFactory repository;
    public final SharedPreferences preferences;
    /** The posted notice: clearing it cancels notification 3501 through the repository. */
    public final PostedNotice cache = new PostedNotice();

    public HealthNoticeStore(final Context context, final ServiceFactory repository) {
        this.repository = repository;
        // The application context keeps the store from holding a shorter-lived context, and mode 0
        // makes the preferences file private.
        this.preferences = context.getApplicationContext().getSharedPreferences("dl-health-notices", 0);
    }

    public final class PostedNotice {
        public void clear() {
            repository.invoke();
        }
    }
}
