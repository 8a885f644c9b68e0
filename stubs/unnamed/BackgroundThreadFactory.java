// Stand-in for emoji2's private named background ThreadFactory (emoji2 is not on the class path),
// used by AppStartupInitializer's dead emoji loader.
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class BackgroundThreadFactory implements ThreadFactory {
    private final String name;

    public BackgroundThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name);
    }
}
