/*
 * Receives the result of one screen observation attempt and decides whether to deliver it, retry
 * or drop it. The result counts only while the controller still has the same generation, the same
 * host and an active service; otherwise the callback is not called. Invalidated results and ones
 * with a negative focusedWindowId are retried through the controller, up to three attempts in all.
 * The scanner is always closed, and the releaser is completed unless a retry takes over.
 */
package unnamed;

import android.os.SystemClock;
import android.util.Log;

import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

public final class ScreenObservationConsumer implements Consumer {
    public final FocusToolsController focusController;
    public final int expectedGeneration;
    public final AbstractReaderHost targetWindow;
    public final AtomicBoolean cancelled;
    /**
     * Attempt index; retries are scheduled only while it is below 2, so indexes 0, 1 and 2 allow
     * at most three attempts.
     */
    public final int retryCount;
    /**
     * Uptime deadline for waiting on a window transition; zero or less means no deadline has been
     * set yet.
     */
    public final long deadlineMillis;
    public final Consumer callback;
    public final DispatchTask releaser;
    public final long sequence;

    public ScreenObservationConsumer(FocusToolsController focusToolsController, int i, AbstractReaderHost screenUnderstandingService, AtomicBoolean atomicBoolean, int i2, long j, Consumer consumer, DispatchTask screenObservationReleaser, long j2) {
        this.focusController = focusToolsController;
        this.expectedGeneration = i;
        this.targetWindow = screenUnderstandingService;
        this.cancelled = atomicBoolean;
        this.retryCount = i2;
        this.deadlineMillis = j;
        this.callback = consumer;
        this.releaser = screenObservationReleaser;
        this.sequence = j2;
    }

    @Override
    public final void accept(Object obj) {
        boolean z;
        // Set when another observation attempt takes over, so the releaser is not completed here
        boolean retrying = false;
        FocusScanner focusScanner = (FocusScanner) obj;
        FocusToolsController focusToolsController = focusController;
        AtomicBoolean atomicBoolean = cancelled;
        try {
            AbstractReaderHost screenUnderstandingService = targetWindow;
            if (expectedGeneration == focusToolsController.generation && screenUnderstandingService == focusToolsController.host && focusToolsController.isServiceActive()) {
                // The result is invalid if it was cancelled, or if the scanner's generation no
                // longer matches the host's generation. A null scanner is invalid only when
                // cancelled.
                if (atomicBoolean.get() || (focusScanner != null && focusScanner.generation != screenUnderstandingService.generation.get())) {
                    z = true;
                } else {
                    z = false;
                }
                if (z && retryCount < 2) {
                    // Logs the number of the next attempt: with retryCount 0 it prints attempt=2.
                    Log.i("FocusTools", "Reacquiring invalidated screen; attempt=" + (retryCount + 2));
                    focusToolsController.submitWatchTask(screenUnderstandingService, expectedGeneration, retryCount + 1, deadlineMillis, callback, releaser);
                    retrying = true;
                } else {
                    // A valid scanner with a negative focusedWindowId is retried until the
                    // deadline passes; a null scanner that wasn't cancelled skips this check and
                    // is delivered as null.
                    if (!z && focusScanner != null && focusScanner.focusedWindowId < 0 && retryCount < 2) {
                        long uptimeMillis = deadlineMillis;
                        if (uptimeMillis <= 0) {
                            // Example: with no deadline and an uptime of 10000 ms, the deadline
                            // becomes 12000 ms and a delayed retry waits 2000 ms.
                            uptimeMillis = SystemClock.uptimeMillis() + 2000;
                        }
                        if (SystemClock.uptimeMillis() < uptimeMillis) {
                            // If eventCount differs from sequence, the task is resubmitted at
                            // once; otherwise a delayed retry is posted for the deadline and
                            // stored as pendingAction.
                            if (sequence != focusToolsController.eventCount) {
                                focusToolsController.submitWatchTask(screenUnderstandingService, expectedGeneration, retryCount + 1, uptimeMillis, callback, releaser);
                            } else {
                                DelayedRetry delayedRetry = new DelayedRetry(focusToolsController, screenUnderstandingService, expectedGeneration, retryCount + 1, uptimeMillis, callback, releaser);
                                focusToolsController.pendingAction = delayedRetry;
                                focusToolsController.handler.postDelayed(delayedRetry.runnable, uptimeMillis - SystemClock.uptimeMillis());
                                Log.i("FocusTools", "Waiting for application window transition");
                            }
                            retrying = true;
                        }
                    }
                    if (!retrying) {
                        if (z) {
                            Log.w("FocusTools", "Observation failed: screen_changed_after_three_attempts");
                        }
                        // Invalidated results are delivered as null once the retries are used up.
                        callback.accept(z ? null : focusScanner);
                    }
                }
            }
        } catch (Throwable th) {
            // On any throwable the scanner is closed and the releaser completed before the
            // throwable is rethrown.
            if (focusScanner != null) {
                focusScanner.close();
            }
            focusToolsController.completeCallback(releaser);
            throw th;
        }
        // The scanner is closed even after being handed to the callback, so the callback must
        // finish with it before returning.
        if (focusScanner != null) {
            focusScanner.close();
        }
        if (!retrying) {
            focusToolsController.completeCallback(releaser);
        }
    }
}
