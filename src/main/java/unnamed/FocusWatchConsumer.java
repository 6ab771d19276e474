/*
 * Processes one focus scan for a watch on a focused node. It first checks that the scan still
 * matches the controller's current watch. It then stores the node's label as pending when the
 * label differs from the last value, and announces the watch the first time it starts. Calls that
 * are not delayed repost the controller's stopRunnable for the end of the debounce window. Delayed
 * calls instead commit a pending value once that window has passed, then give it to the host for
 * speech.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.function.Consumer;

public final class FocusWatchConsumer implements Consumer
{
    public final FocusToolsController controller;
    public final WatchTarget watch;
    public final boolean delayed;
    
    public FocusWatchConsumer(FocusToolsController focusToolsController, WatchTarget watchTarget, boolean b)
    {
        this.controller = focusToolsController;
        this.watch = watchTarget;
        this.delayed = b;
    }
    
    @Override
    public final void accept(Object object)
    {
        final FocusScanner focusScanner = (FocusScanner)object;
        final FocusToolsController controller = this.controller;
        final WatchRunnable stopRunnable = controller.stopRunnable;
        final Handler handler = controller.handler;
        final Context context = controller.context;
        final WatchTarget watchTarget = this.watch;
        int indexOfNode;
        if (focusScanner == null)
        {
            indexOfNode = -1;
        }
        else
        {
            // A null scan gives -1, which the stop test below treats like a node that is not
            // found.
            indexOfNode = focusScanner.indexOfNode(watchTarget.node);
        }
        // A consumer for an older watch does nothing at all, not even stop, so it cannot disturb
        // the watch that replaced it.
        if (controller.watch != watchTarget)
        {
            return;
        }
        if (this.delayed && controller.refreshScheduled)
        {
            return;
        }
        // indexOfNode < 0 is tested first, and short-circuiting keeps a null scan from reaching
        // its fields. Any change of window, screen hash, package or node key ends the watch.
        if (indexOfNode < 0 || focusScanner.focusedWindowId != watchTarget.windowId || !focusScanner.screenHash.equals(watchTarget.screenHash) || !focusScanner.packageName.equals(watchTarget.packageName) || !focusScanner.keys.get(indexOfNode).equals(watchTarget.key))
        {
            controller.stopWatch();
            return;
        }
        final DebounceState state = watchTarget.state;
        final String label = FocusScanner.buildLabel(focusScanner.nodes.get(indexOfNode), context);
        String pendingValue;
        // A null pending value means no change. A differing label replaces any earlier pending
        // one, so only the latest label waits.
        if (label.equals(state.lastValue))
        {
            pendingValue = null;
        }
        else
        {
            pendingValue = label;
        }
        state.pendingValue = pendingValue;
        if (!watchTarget.started)
        {
            watchTarget.started = true;
            Log.i("FocusTools", "Watch started");
            controller.showStringResource(R.string.focus_tools_watching);
        }
        // Any queued stopRunnable is always removed. Only the non-delayed path posts it again.
        handler.removeCallbacks(stopRunnable);
        final DebounceState state2 = watchTarget.state;
        if (!this.delayed)
        {
            final long uptimeMillis = SystemClock.uptimeMillis();
            // The delay is the time left in the window, clamped at zero. With lastChangeTime 1000,
            // debounceMillis 500 and now 1200, it runs in 300 ms; with now 1600, max(0, -100) runs
            // it at once.
            handler.postDelayed(stopRunnable, Math.max(0L, state2.lastChangeTime + state2.debounceMillis - uptimeMillis));
            return;
        }
        final long uptimeMillis2 = SystemClock.uptimeMillis();
        String pendingValue2;
        // A value is committed only when one is pending and the window has fully elapsed.
        // Committing also restarts the window from now, so the next change must wait another
        // debounceMillis.
        if (state2.pendingValue != null && Math.max(0L, state2.lastChangeTime + state2.debounceMillis - uptimeMillis2) <= 0L)
        {
            pendingValue2 = state2.pendingValue;
            state2.lastValue = pendingValue2;
            state2.pendingValue = null;
            state2.lastChangeTime = uptimeMillis2;
        }
        else
        {
            pendingValue2 = null;
        }
        if (pendingValue2 != null)
        {
            Log.i("FocusTools", "Changed value submitted to speech; characters=" + pendingValue2.length());
            // A value made only of whitespace is spoken as the "empty" placeholder.
            boolean blank = true;
            int codePoint;
            for (int length = pendingValue2.length(), i = 0; i < length; i += Character.charCount(codePoint))
            {
                codePoint = pendingValue2.codePointAt(i);
                if (!Character.isWhitespace(codePoint))
                {
                    blank = false;
                    break;
                }
            }
            if (blank)
            {
                pendingValue2 = context.getString(R.string.focus_tools_empty);
            }
            final AbstractReaderHost host = controller.host;
            if (host != null)
            {
                // When no host is attached, the committed value is still recorded as lastValue,
                // only not spoken.
                host.trySpeak(pendingValue2, true, "focus_tools", true, true);
            }
        }
    }
}
