package unnamed;

import com.ixlezo.accessimindsdk.tts.PcmOutputWorker;

import java.util.concurrent.ThreadFactory;

/**
 * Thread factory for a pool, chosen by kind. Kind 10 makes the daemon thread of the PCM route
 * worker.
 */
public final class PoolThreadFactory implements ThreadFactory {
    public final int kind;

    public PoolThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        return PcmOutputWorker.newThread(runnable);
    }
}
