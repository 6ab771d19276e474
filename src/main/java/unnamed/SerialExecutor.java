package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Executor;

/**
 * Hands tasks to one executor. Kind 0 is the main thread, where the tasks run one at a time in
 * the order given.
 */
public final class SerialExecutor implements Executor {
    public ArrayDeque queue;
    /**
     * The supplied executor is stored as given and never replaced.
     */
    public final Executor executor;

    public SerialExecutor(Executor executor) {
        new HashMap<>();
        queue = new ArrayDeque<>();
        this.executor = executor;
    }

    public SerialExecutor(int kind) {
        this(new Handler(Looper.getMainLooper())::post);
    }

    @Override
    public void execute(Runnable task) {
        executor.execute(task);
    }
}
