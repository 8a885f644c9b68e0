/*
 * Holds what is needed to load a file from app assets: an executor, a callback, an asset path, a
 * target file, and a key array chosen from the running Android API level. openAssetStream opens an
 * asset through its file descriptor and reports a diagnostic code to the listener when the failure
 * concerns compression. dispatchResult posts a result code and payload to the executor as a
 * DispatchTask. The closed, buffer and packs fields are public mutable state that nothing here
 * assigns.
 */
package unnamed;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

public final class AssetFileLoader {
    public final Executor executor;
    public final IndexedCallback listener;
    public final String assetPath;
    public final File file;
    public boolean closed = false;
    public final byte[] key;
    public byte[] buffer;
    public PackEntry[] packs;

    public AssetFileLoader(final AssetManager assetManager, final Executor executor, final IndexedCallback listener, final String assetPath, final File file) {
        this.executor = executor;
        this.listener = listener;
        this.assetPath = assetPath;
        this.file = file;

        // The key is FOR_API_31 on API 31 and above, FOR_API_28 on 28 to 30, and stays null below
        // 28.
        int sdkInt = Build.VERSION.SDK_INT;
        byte[] array = null;
        if(sdkInt >= 31) {
            array = ProfileVersions.FOR_API_31;
        }
        else {
            switch(sdkInt) {
                case 28: 
                case 29: 
                case 30: {
                    array = ProfileVersions.FOR_API_28;
                    break;
                }
            }
        }

        this.key = array;
    }

    /**
     * A missing or unopenable asset yields null instead of an exception; other IOExceptions still
     * reach the caller.
     */
    public final FileInputStream openAssetStream(final AssetManager assetManager, final String zipPath) throws IOException {
        try {
            return assetManager.openFd(zipPath).createInputStream();
        } catch (final FileNotFoundException e) {
            final String message = e.getMessage();
            // openFd can only open assets stored uncompressed, so a message mentioning compression
            // gets diagnostic code 5 before null is returned.
            if (message != null && message.contains("compressed")) {
                listener.onDiagnostic(5, null);
            }
            return null;
        }
    }

    public final void dispatchResult(final int resultCode, final Serializable payload) {
        // The task runs on the executor, so the listener is not called on the caller's thread.
        executor.execute(new DispatchTask(this, resultCode, payload));
    }
}
