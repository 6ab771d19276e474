/*
 * Immutable pairing of an Executor with a Runnable, stored as given with no null checks.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ExecutorTask
{
    public final Executor executor;
    public final Runnable task;
    
    public ExecutorTask(Executor executor, Runnable runnable)
    {
        this.executor = executor;
        this.task = runnable;
    }
}
