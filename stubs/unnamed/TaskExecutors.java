/* Stand-in for Play services' TaskExecutors: not the real library; DEFAULT is the main thread. */
package unnamed;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    public static final Executor DEFAULT = MainExecutor.INSTANCE;

    private TaskExecutors() {
    }
}
