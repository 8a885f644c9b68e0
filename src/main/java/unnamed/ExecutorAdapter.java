/*
 * Executor that posts each command to an Android Handler, picked by kind: with 0 the target is the
 * Handler itself, and with any other kind it is a HandlerHolder whose handler field is used.
 */
package unnamed;

import android.os.Handler;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class ExecutorAdapter implements Executor {

    public final Object target;

    public final byte kind;

    public ExecutorAdapter(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void execute(Runnable command) {
        switch (kind) {
            case 0 : {
                Handler handler = (Handler) target;
                Objects.requireNonNull(command);
                // A false from post becomes RejectedExecutionException, so callers see the
                // refusal; the other branch ignores what post returns.
                if (!handler.post(command)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                break;
            }
            default: {
                HandlerHolder handler_thread = (HandlerHolder) target;
                Handler handler = (Handler) handler_thread.handler;
                handler.post(command);
                break;
            }
        }
    }
}
