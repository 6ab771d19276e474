package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs the IME's editor work off the main thread, one job at a time. Each job belongs to the
 * pending ReaderRequest; its result or failure is delivered on the main thread only while that
 * request is still active.
 */
public final class ReaderController {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ReaderRequest pendingRequest;

    /** Ends the pending request; work already queued for it is dropped. */
    public final synchronized void cancel() {
        ReaderRequest request = pendingRequest;
        if (request != null) {
            request.active = false;
        }
        pendingRequest = null;
    }

    /**
     * Queues work for request. Returns false when the request is not the pending one or the
     * executor refuses the job.
     */
    public final boolean submit(ReaderRequest request, Function0 work, Function1 onResult,
            Function0 onFailure) {
        synchronized (this) {
            if (request != pendingRequest || !request.active) {
                return false;
            }
        }
        try {
            executor.execute(() -> {
                if (!request.active) {
                    return;
                }
                try {
                    Object result = work.invoke();
                    mainHandler.post(() -> {
                        if (request.active) {
                            onResult.invoke(result);
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e("ReaderController", "Editor work failed", e);
                    mainHandler.post(() -> {
                        if (request.active) {
                            onFailure.invoke();
                        }
                    });
                }
            });
            return true;
        } catch (RejectedExecutionException e) {
            return false;
        }
    }
}
