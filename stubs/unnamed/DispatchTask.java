// Stand-in for profileinstaller's DeviceProfileWriter result runnable (not on the class path): only its
// constructor.
package unnamed;

import java.io.Serializable;

public final class DispatchTask implements Runnable {
    public final AssetFileLoader loader;
    public final int resultCode;
    public final Serializable payload;

    public DispatchTask(AssetFileLoader loader, int resultCode, Serializable payload) {
        this.loader = loader;
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public void run() {
        loader.listener.onEvent(resultCode, payload);
    }
}
