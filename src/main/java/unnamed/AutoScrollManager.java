/*
 * Schedules auto scrolling on a Handler and works out and labels the delay between scroll steps.
 * computeDuration either returns durationMs as set or scales it by the length of the current
 * layout's text buffer relative to the display's text cell count. stop clears every pending
 * Handler message and detaches both preference listeners, reporting a stop event first if the
 * scroll runner was still queued.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.ixlezo.accessimindreader.R;

/**
 * Manages timed auto scrolling and the scroll duration.
 */
public final class AutoScrollManager {

    public final Context context;
    public final Handler handler;
    public final TaskHost taskHost;
    public final AppServices services;
    public final ReaderHost host;

    public final ScrollRunner runner;
    public final PreferenceChangeDispatcherLibraryRoles prefDispatcher;
    public final ScrollPrefListener prefListener;

    /**
     * When false, computeDuration returns durationMs unchanged and reads no reader state.
     */
    public boolean scaleByText;
    /**
     * Base delay in milliseconds; durationLabel treats exactly 500 and 20000 as the minimum and
     * maximum.
     */
    public int durationMs;

    public AutoScrollManager(
            Context context,
            AppServices services,
            TaskHost taskHost,
            ReaderHost host) {
        this.context = context;
        this.services = services;
        this.taskHost = taskHost;
        this.host = host;
        // The no-argument Handler uses the Looper of the thread running this constructor, so the
        // runner's callbacks run on that thread.
        this.handler = new Handler();
        this.runner = new ScrollRunner(1, this);
        this.prefListener = new ScrollPrefListener(this);
        this.prefDispatcher = new PreferenceChangeDispatcherLibraryRoles(5, this);
    }

    /**
     * Calculates the current auto-scroll delay in milliseconds. When scaling by text is enabled,
     * the delay is scaled by the text length per text cell and is at least 500.
     */
    public final int computeDuration() {
        ReaderState uiState = host.state;
        if (!scaleByText) {
            return durationMs;
        }
        ReaderSession session = (ReaderSession) uiState.session;
        TextLayout textLayout = (TextLayout) session.current().layout;
        int textLength = textLayout.buffer.array().length;
        TextMetrics metrics = (TextMetrics) uiState.metrics;
        int cellWidth = metrics.displayInfo.getNumTextCells();
        // Multiplying before dividing keeps integer precision: 2000 ms, 120 buffer entries and 40
        // cells give 6000, while 300 ms, 40 entries and 40 cells give 300, which is raised to 500.
        int duration = Math.max(500, durationMs * textLength / cellWidth);
        return duration;
    }

    /**
     * Generates a human-readable string for the duration value.
     */
    public final String durationLabel() {
        // Float division keeps the fraction, so 1500 becomes 1.5 for the plural form.
        final float seconds = durationMs / 1000f;
        String durationValue = PluralFormatter.format(context.getResources(),
                R.plurals.bd_auto_scroll_duration, seconds);

        // Only the exact bounds get the prefix; any other value is returned as the plain plural
        // string.
        if (durationMs == 500) {
            String minimumText = context.getString(R.string.bd_auto_scroll_duration_minimum);
            durationValue =
                    context.getString(R.string.bd_auto_scroll_duration_prefix, minimumText, durationValue);
        } else if (durationMs == 20000) {
            String maximumText = context.getString(R.string.bd_auto_scroll_duration_maximum);
            durationValue =
                    context.getString(R.string.bd_auto_scroll_duration_prefix, maximumText, durationValue);
        }

        return durationValue;
    }

    /**
     * Stops auto scrolling and unregisters its listeners.
     */
    public final void stop() {
        Logger.log("AutoScrollManager", "Auto scroll stopped.");
        // This must be checked before removeCallbacksAndMessages below, which also removes the
        // runner and would make this always false; the stop event is sent only while a scroll step
        // is still pending.
        if (handler.hasCallbacks(runner)) {
            taskHost.onEvent(EventType.AUTO_SCROLL_STOP);
        }
        // A null token removes every callback and message on this handler, not only the runner.
        handler.removeCallbacksAndMessages(null);
        ((ReaderSession) host.state.session).listeners.remove(prefListener);
        PrefsHelper.getSharedPreferences(context).unregisterOnSharedPreferenceChangeListener(
                prefDispatcher);
    }
}
