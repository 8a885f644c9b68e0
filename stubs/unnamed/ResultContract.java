// Stand-in for activity's ActivityResultContract as ResultObserver calls it (parseResult with the intent
// first): only parseResult.
package unnamed;

import android.content.Intent;

public abstract class ResultContract {
    public abstract Object parseResult(Intent intent, int resultCode);
}
