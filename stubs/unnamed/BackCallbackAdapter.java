// Stand-in for the library's API 33 OnBackInvokedCallback adapter (internal): only its constructor.
package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackAdapter implements OnBackInvokedCallback {
    public final Object owner;
    public final byte kind;

    public BackCallbackAdapter(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onBackInvoked() {
    }
}
