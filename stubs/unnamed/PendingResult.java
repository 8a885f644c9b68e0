// Stand-in for activity's ActivityResult, whose fields are private: only the two ResultObserver reads.
package unnamed;

import android.content.Intent;

public class PendingResult {
    public int resultCode;
    public Intent data;
}
