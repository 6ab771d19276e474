/*
 * Single-instance Executor that runs each task by posting it to the main handler held by the
 * BrailleService singleton.
 */
package unnamed;

import java.util.concurrent.Executor;

public enum MainThreadExecutor implements Executor {
    INSTANCE;

    @Override
    public final void execute(Runnable runnable) {
        ((MainHandler) BrailleService.getInstance().mainHandler).post(runnable);
    }
}
