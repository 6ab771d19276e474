package unnamed;

import java.util.concurrent.Callable;

/**
 * Runs a callable and completes its task with the result, or with the exception it throws.
 */
public final class CallableTask implements Runnable {
    public final int kind;
    public final Callable callable;
    public final TaskSource source;
    public final boolean flag;

    public CallableTask(int kind, Callable callable, TaskSource source, boolean flag) {
        this.kind = kind;
        this.callable = callable;
        this.source = source;
        this.flag = flag;
    }

    @Override
    public void run() {
        Object result;
        try {
            result = callable.call();
        } catch (Exception e) {
            source.setException(e);
            return;
        }
        source.setResult(result);
    }
}
