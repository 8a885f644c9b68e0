// Stand-in for the library's API 34+ back callback (internal): only its constructor.
package unnamed;

import android.window.OnBackInvokedCallback;

public final class ModernBackCallback implements OnBackInvokedCallback {
    public final BackInvokedRegistration owner;

    public ModernBackCallback(BackInvokedRegistration owner) {
        this.owner = owner;
    }

    @Override
    public void onBackInvoked() {
    }
}
