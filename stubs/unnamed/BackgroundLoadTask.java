// Stand-in for emoji2's private metadata-loading Runnable (emoji2 is not on the class path), queued
// by AppStartupInitializer's dead emoji loader. The loading itself is emoji2's; this only ends the
// executor it was queued on.
package unnamed;

import java.util.concurrent.ThreadPoolExecutor;

public final class BackgroundLoadTask implements Runnable {
    private final ThreadPoolExecutor executor;

    public BackgroundLoadTask(AppStartupInitializer owner, MetadataRepoLoaderCallback callback, ThreadPoolExecutor executor, byte kind) {
        this.executor = executor;
    }

    @Override
    public void run() {
        executor.shutdown();
    }
}
