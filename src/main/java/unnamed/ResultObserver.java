/*
 * Ties one registry key's result callback to a lifecycle. On start it registers the callback and
 * contract and hands over any stored results. On stop it removes the callback so later results are
 * kept, and on destroy it unregisters the key.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;
import android.os.Bundle;

import java.util.LinkedHashMap;

public final class ResultObserver implements LifecycleEventListener {
    public final ActivityResultRegistry registry;
    public final String key;
    public final ActivityResultCallback callback;
    public final ResultContract contract;

    public ResultObserver(ActivityResultRegistry registry, String str, ActivityResultCallback activityResultCallback, ResultContract resultContract) {
        this.registry = registry;
        this.key = str;
        this.callback = activityResultCallback;
        this.contract = resultContract;
    }

    @Override
    public final void onStateChanged(LifecycleSource lifecycleSource, LifecycleEvent event) {
        LifecycleEvent event2 = LifecycleEvent.ON_START;
        String key = this.key;
        ActivityResultRegistry activityResultRegistry = this.registry;
        if (event2.equals(event)) {
            activityResultRegistry.keyToCallback.put(key, new LifecycleBinding(this.callback, this.contract));
            // Deliver results that arrived while the observer was stopped.
            LinkedHashMap linkedHashMap = activityResultRegistry.parsedPendingResults;
            // containsKey is checked instead of the value, so a stored null result is still
            // delivered. Removing the entry before the callback means it is delivered once.
            if (linkedHashMap.containsKey(key)) {
                Object obj2 = linkedHashMap.get(key);
                linkedHashMap.remove(key);
                this.callback.onActivityResult(obj2);
            }
            // Raw results still held in the Bundle are parsed by the contract from their code and
            // data. Both stores can deliver on the same start.
            Bundle bundle = activityResultRegistry.pendingResults;
            PendingResult pendingResult = (PendingResult) bundle.getParcelable(key);
            if (pendingResult != null) {
                bundle.remove(key);
                int resultCode = pendingResult.resultCode;
                this.callback.onActivityResult(this.contract.parseResult(pendingResult.data, resultCode));
                return;
            }
            return;
        }
        // Events other than start, stop and destroy leave the registry untouched.
        if (LifecycleEvent.ON_STOP.equals(event)) {
            activityResultRegistry.keyToCallback.remove(key);
        } else if (LifecycleEvent.ON_DESTROY.equals(event)) {
            activityResultRegistry.unregister(key);
        }
    }
}
