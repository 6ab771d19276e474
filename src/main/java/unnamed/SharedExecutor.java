package unnamed;

import android.os.Handler;

import java.util.concurrent.Executor;

/**
 * Runs work on the "MLHandler" thread that ServiceAdapter.getLooperInstance() starts.
 */
public enum SharedExecutor implements Executor {
    INSTANCE;

    @Override
    public void execute(Runnable runnable) {
        ((Handler) ServiceAdapter.getLooperInstance().delegate).post(runnable);
    }
}
