// Stand-in for profileinstaller's direct executor lambda (Runnable::run), merged by kind: only its
// constructor.
package unnamed;

import java.util.concurrent.Executor;

public final class LocaleTask implements Executor {
    public final byte kind;

    public LocaleTask(byte kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        command.run();
    }
}
