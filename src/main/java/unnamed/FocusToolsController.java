/*
 * Drives accessibility focus tools from the main thread: showing dialogs, speaking messages and
 * running a repeating "watch" of a target while the reader host is active. Work is submitted
 * through two latest-task runners that share one single-thread executor, with results delivered
 * through a main-looper handler. A generation counter, bumped on every stop, and a window-change
 * counter are captured when work is submitted, so later results can be compared against current
 * values. Accessibility events feed the watch, debouncing content changes into a delayed poll, and
 * updateHost must be called when the host changes so stale watches and dialogs are torn down.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.EditText;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindreader.plugins.PhoneApplication;
import com.ixlezo.accessimindsdk.concurrent.LatestTaskRunner;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

public final class FocusToolsController {
    /**
     * The four arrays are parallel: index i of ids, labels and preference keys describes the same
     * tool.
     */
    public static final int[] focusToolIds = {R.id.focus_tools_save, R.id.focus_tools_points, R.id.focus_tools_watch, R.id.focus_tools_stop};
    public static final int[] focusToolLabels = {R.string.focus_tools_save, R.string.focus_tools_points, R.string.focus_tools_watch, R.string.focus_tools_stop};
    public static final String[] focusToolPrefKeys = {"pref_show_focus_tools_save", "pref_show_focus_tools_points", "pref_show_focus_tools_watch", "pref_show_focus_tools_stop"};
    public static final long[] watchDelays = {1000, 3000, 5000};
    public final Context context;
    public final Handler handler;
    public AbstractReaderHost host;
    public final WatchRunnable pollRunnable;
    public boolean refreshScheduled;
    public AlertDialog dialog = null;
    public DispatchTask currentCallback = null;
    public WatchTarget watch = null;
    public DelayedRetry pendingAction = null;
    public int generation = 0;
    public long eventCount = 0;
    public final WatchRunnable stopRunnable;
    public final ThreadPoolExecutor executor;
    public final LatestTaskRunner taskRunner;
    public final LatestTaskRunner dispatchRunner;

    public FocusToolsController(PhoneApplication application) {
        this.handler = new Handler(Looper.getMainLooper());
        // One worker thread with a queue of at most two waiting tasks, shared by both runners
        // below.
        this.executor = new ThreadPoolExecutor(1, 1, 30, TimeUnit.SECONDS, new ArrayBlockingQueue<>(2));
        this.taskRunner = new LatestTaskRunner(this.executor, new DispatchConsumer(7, this.handler), new ActionConsumer(7), new ActionConsumer(8));
        this.dispatchRunner = new LatestTaskRunner(this.executor, new DispatchConsumer(7, this.handler), new ActionConsumer(9), new ActionConsumer(10));
        // Mode 0 is posted as the debounced poll after content events, mode 1 is the runnable
        // those events remove from the handler.
        this.pollRunnable = new WatchRunnable(this, 0);
        this.stopRunnable = new WatchRunnable(this, 1);
        this.context = application.getApplicationContext();
    }

    public void cancelPendingActions() {
        // The field is cleared before the task runs, so work triggered from inside it cannot find
        // and run the same retry again.
        DelayedRetry delayedRetry = this.pendingAction;
        this.pendingAction = null;
        if (delayedRetry != null) {
            this.handler.removeCallbacks(delayedRetry.runnable);
            // If the retry's task is also currentCallback, completeCallback clears that field, so
            // the block below will not run it a second time.
            completeCallback(delayedRetry.task);
        }
        this.taskRunner.cancel();
        DispatchTask dispatchTask = this.currentCallback;
        this.currentCallback = null;
        if (dispatchTask != null) {
            dispatchTask.run();
        }
    }

    public void completeCallback(DispatchTask dispatchTask) {
        // Only the registered callback is cleared; an older task still runs but leaves a newer
        // currentCallback in place.
        if (this.currentCallback == dispatchTask) {
            this.currentCallback = null;
        }
        dispatchTask.run();
    }

    public void dispatchWatchAction(int i) {
        // Generation and host are snapshotted now, because both may change before the dispatch
        // runner delivers its result.
        int generation = this.generation;
        AbstractReaderHost readerHostService = this.host;
        AtomicReference atomicReference = new AtomicReference();
        AtomicLong atomicLong = new AtomicLong();
        this.dispatchRunner.submit(new ActionTask(this, atomicLong, readerHostService, atomicReference, 0), new FocusPointsConsumer(this, generation, readerHostService, atomicLong, i, atomicReference), new NoOpRunnable(6));
    }

    public void dismissDialog() {
        AlertDialog alertDialog = this.dialog;
        // Cleared before dismissing so the field no longer refers to a dialog that is going away.
        this.dialog = null;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    public boolean isServiceActive() {
        AbstractReaderHost readerHostService = this.host;
        // True only with a host that is active and can operate (screen not locked).
        return readerHostService != null && readerHostService.isActive() && this.host.isActive() && this.host.canOperate();
    }

    public void rescheduleWatch(boolean z) {
        // Cleared first so the next qualifying event can schedule another poll.
        this.refreshScheduled = false;
        WatchTarget activeWatch = this.watch;
        if (activeWatch == null || !isServiceActive()) {
            stopWatch();
        } else {
            startWatch(new FocusWatchConsumer(this, activeWatch, z), new NoOpRunnable(6));
        }
    }

    public void showDialog(AlertDialog alertDialog, EditText editText, Runnable runnable) {
        View button;
        // At most one dialog is shown; any previous one is dismissed first.
        dismissDialog();
        this.dialog = alertDialog;
        // 2032: accessibility overlay window type
        alertDialog.getWindow().setType(2032);
        alertDialog.show();
        alertDialog.setOnDismissListener(new DialogDismissListener2(this, alertDialog, runnable));
        if (editText != null) {
            button = editText;
        } else {
            // Focus target preference: the given EditText, else the dialog's list view, else its
            // positive button.
            button = alertDialog.getListView() != null ? alertDialog.getListView() : alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        }
        // Posting defers the work until the chosen view has been laid out.
        button.post(new ViewPostTask(this, alertDialog, button, 7));
    }

    public void showStringResource(int i) {
        String string = this.context.getString(i);
        // The string is resolved regardless, but only spoken when the host can operate.
        if (isServiceActive()) {
            this.host.trySpeak(string, true, "", false, true);
        }
    }

    public void startWatch(Consumer consumer, Runnable runnable) {
        // Runs any outstanding callbacks before the new DispatchTask replaces currentCallback.
        cancelPendingActions();
        DispatchTask dispatchTask = new DispatchTask(runnable);
        this.currentCallback = dispatchTask;
        // Starts from attempt 0 with no delay under the current generation.
        submitWatchTask(this.host, this.generation, 0, 0L, consumer, dispatchTask);
    }

    public void stopWatch() {
        // Incremented first, so anything captured with the old generation now differs from the
        // current value.
        this.generation++;
        cancelPendingActions();
        this.dispatchRunner.cancel();
        this.handler.removeCallbacks(this.pollRunnable);
        this.handler.removeCallbacks(this.stopRunnable);
        this.refreshScheduled = false;
        WatchTarget activeWatch = this.watch;
        this.watch = null;
        if (activeWatch != null) {
            // Fails early if the watch has no node.
            activeWatch.node.getClass();
            Log.i("FocusTools", "Watch stopped");
            String string = this.context.getString(R.string.focus_tools_stopped);
            AbstractReaderHost readerHostService = this.host;
            if (readerHostService != null) {
                readerHostService.trySpeak(string, true, "focus_tools", true, true);
            }
        }
    }

    public void submitWatchTask(AbstractReaderHost readerHostService, int i, int i2, long j, Consumer consumer, DispatchTask dispatchTask) {
        // Snapshot of window changes at submission, passed along so later code can compare it with
        // the counter.
        long windowChangeCount = this.eventCount;
        AtomicBoolean atomicBoolean = new AtomicBoolean();
        this.taskRunner.submitChained(new LaunchAppTask(readerHostService, 3, atomicBoolean), new ScreenObservationConsumer(this, i, readerHostService, atomicBoolean, i2, j, consumer, dispatchTask, windowChangeCount), dispatchTask);
    }

    public void updateHost(AbstractReaderHost readerHostService, boolean enabled) {
        // Any change of host, or disabling, ends the watch and closes the dialog; calling again
        // with the same enabled host keeps them.
        if (!enabled || this.host != readerHostService) {
            stopWatch();
            dismissDialog();
        }
        if (!enabled) {
            // A disabled host is never stored, so isServiceActive reports false afterwards.
            readerHostService = null;
        }
        this.host = readerHostService;
    }

    public void onAccessibilityEvent(AccessibilityEvent accessibilityEvent) {
        int eventType = accessibilityEvent.getEventType();
        if (eventType == AccessibilityEvent.TYPE_WINDOWS_CHANGED || eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            // Window changes bump the counter and re-post a waiting retry immediately instead of
            // leaving it to its own delay.
            this.eventCount++;
            DelayedRetry delayedRetry = this.pendingAction;
            if (delayedRetry != null) {
                this.handler.post(delayedRetry.runnable);
            }
        }
        if (this.watch != null) {
            // A host that stops being active ends the watch on the next event.
            if (!isServiceActive()) {
                stopWatch();
                return;
            }
            if (eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED || eventType == AccessibilityEvent.TYPE_VIEW_TEXT_CHANGED || eventType == AccessibilityEvent.TYPE_VIEW_SELECTED
                    || eventType == AccessibilityEvent.TYPE_WINDOWS_CHANGED || eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                this.handler.removeCallbacks(this.stopRunnable);
                if (this.refreshScheduled) {
                    return;
                }
                this.refreshScheduled = true;
                // Debounce: a burst of events within 300 ms yields one poll, since
                // refreshScheduled stays true until rescheduleWatch resets it.
                this.handler.postDelayed(this.pollRunnable, 300L);
            }
        }
    }
}
