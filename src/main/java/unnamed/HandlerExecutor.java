/*
 * Executor that runs each task by posting it to a Handler. The no-argument constructor builds a
 * BaseHandler on the main looper, so its tasks run on the main thread. The other constructor wraps
 * the given handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class HandlerExecutor implements Executor {
    public final byte kind;
    public final Handler handler;

    public HandlerExecutor(BaseHandler baseHandler) {
        this.kind = 0;
        this.handler = baseHandler;
    }

    public HandlerExecutor() {
        this.kind = 1;
        this.handler = new BaseHandler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable runnable) {
        // Both kinds post to the stored handler; they differ only in how that handler was created.
        switch (this.kind) {
            case 0: {
                this.handler.post(runnable);
                break;
            }

            default: {
                this.handler.post(runnable);
                break;
            }
        }

    }
}
