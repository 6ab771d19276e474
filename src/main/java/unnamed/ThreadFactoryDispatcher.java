/*
 * Thread factory for the app's single-thread workers; the kind names the thread (14 is the
 * settings JSON save worker).
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ThreadFactoryDispatcher implements ThreadFactory {
    public final int kind;

    public ThreadFactoryDispatcher(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return new Thread(runnable, kind == 14 ? "settings-json-save" : "worker-" + kind);
    }
}
