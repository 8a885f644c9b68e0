package unnamed;

import android.os.Build;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

/**
 * Registers its callback with an {@link OnBackInvokedDispatcher} while enabled and
 * unregisters it when disabled.
 */
public final class BackInvokedRegistration extends BackRegistration {

  public final OnBackInvokedDispatcher dispatcher;
  public final int priority;
  public final OnBackInvokedCallback callback;
  public boolean registered;

  public BackInvokedRegistration(OnBackInvokedDispatcher dispatcher, int priority) {
    this.dispatcher = dispatcher;
    this.priority = priority;
    // API 33 gets the adapter callback; later releases get ModernBackCallback.
    callback = (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU)
        ? new BackCallbackAdapter(this, (byte) 1)
        : new ModernBackCallback(this);
  }

  @Override public void setEnabled(boolean enabled) {
    if (enabled && !registered) {
      dispatcher.registerOnBackInvokedCallback(priority, callback);
      registered = true;
    } else if (!enabled && registered) {
      dispatcher.unregisterOnBackInvokedCallback(callback);
      registered = false;
    }
  }
}
