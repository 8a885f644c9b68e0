// Stand-in for activity's ActivityResultRegistry.CallbackAndContract (package-private): only its constructor.
package unnamed;

import androidx.activity.result.ActivityResultCallback;

public final class LifecycleBinding {
    public final ActivityResultCallback callback;
    public final ResultContract contract;

    public LifecycleBinding(ActivityResultCallback callback, ResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
