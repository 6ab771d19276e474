/*
 * Stand-in for Play services' completion-listener entry of a Task: not the real library. Runs its
 * listener on its executor once the task has completed.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class SuccessTask {
    public final Executor executor;
    public final CompletionListener listener;

    public SuccessTask(Executor executor, CompletionListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void run(TaskSource task) {
        executor.execute(() -> listener.onCleanup(task));
    }
}
