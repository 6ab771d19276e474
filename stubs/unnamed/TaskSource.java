/*
 * Stand-in for Play services' Task (com.google.android.gms.tasks.Task), which the tree's ML Kit
 * copies name TaskSource: not the real library; only the members the app calls. A task completes
 * once, with a result or an exception; queued listeners run when it has completed.
 */
package unnamed;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class TaskSource {
    public final Queue<SuccessTask> listenerQueue = new ConcurrentLinkedQueue<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Object getResult() {
        return result;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public void setResult(Object value) {
        synchronized (this) {
            complete = true;
            result = value;
        }
        start();
    }

    public void setException(Exception error) {
        synchronized (this) {
            complete = true;
            exception = error;
        }
        start();
    }

    /** Hands the queued listeners to their executors once the task has completed. */
    public void start() {
        synchronized (this) {
            if (!complete) return;
        }
        SuccessTask entry;
        while ((entry = listenerQueue.poll()) != null) {
            entry.run(this);
        }
    }

    public TaskSource addOnSuccessListener(Executor executor, SuccessListener listener) {
        listenerQueue.add(new SuccessTask(executor, task -> {
            if (task.isSuccessful()) listener.onSuccess(task.getResult());
        }));
        start();
        return this;
    }

    /** Without an executor the listener runs on the main thread, as in Play services. */
    public TaskSource addOnFailureListener(FailureListener listener) {
        listenerQueue.add(new SuccessTask(MainExecutor.INSTANCE, task -> {
            if (!task.isSuccessful()) listener.onFailure(task.getException());
        }));
        start();
        return this;
    }
}
