/*
 * Handles a list delivered by an asynchronous load for FocusToolsController and shows the matching
 * focus points. The result is ignored unless the controller's generation equals the captured
 * version and its host is still the captured, active host. A null list shows a storage error, and
 * a stale request id retries through dispatchWatchAction. Otherwise it lists the entries whose
 * packageName equals pendingText in a picker dialog, or shows a no-points dialog.
 */
package unnamed;

import android.app.AlertDialog;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Receives an asynchronously loaded Fingerprint list and shows the points whose package matches
 * pendingText.
 */
public final class FocusPointsConsumer
implements Consumer {
    /**
     * Controller generation captured for this load; if it no longer matches in accept, the result
     * is dropped without any message.
     */
    public final int expectedVersion;
    public final AbstractReaderHost target;
    /**
     * Retries already made for this load; at 2 or more, a stale request stops retrying.
     */
    public final int retryCount;
    /**
     * Holds the package name to match; it is read only after every staleness check has passed.
     */
    public final AtomicReference pendingText;
    public final FocusToolsController host;
    /**
     * Compared with the host's generation counter; any difference means the loaded list is stale.
     */
    public final AtomicLong requestId;

    public FocusPointsConsumer(FocusToolsController focusToolsController, int expectedVersion, AbstractReaderHost readerHostService, AtomicLong atomicLong, int retryCount, AtomicReference atomicReference) {
        this.host = focusToolsController;
        this.expectedVersion = expectedVersion;
        this.target = readerHostService;
        this.requestId = atomicLong;
        this.retryCount = retryCount;
        this.pendingText = atomicReference;
    }

    @Override
    public final void accept(Object object) {
        List list = (List)object;
        FocusToolsController focusToolsController = this.host;
        int generation = focusToolsController.generation;
        if (this.expectedVersion == generation) {
            AbstractReaderHost currentHost = focusToolsController.host;
            AbstractReaderHost readerHostService = this.target;
            // Both the host identity and isServiceActive must hold, so a result that arrives after
            // the host was replaced or stopped shows nothing.
            if (readerHostService == currentHost && focusToolsController.isServiceActive()) {
                if (list == null) {
                    focusToolsController.showStringResource(R.string.focus_tools_storage_error);
                    return;
                }
                if (this.requestId.get() != readerHostService.generation.get()) {
                    int retry = this.retryCount;
                    // Example: with retryCount 1 the next attempt is dispatched with 2, and if
                    // that attempt is also stale it shows the unavailable message instead.
                    if (retry < 2) {
                        focusToolsController.dispatchWatchAction(retry + 1);
                        return;
                    }
                    focusToolsController.showStringResource(R.string.focus_tools_unavailable);
                    return;
                }
                String string = (String)this.pendingText.get();
                // With no package to match, nothing is searched.
                if (string == null || string.isEmpty()) {
                    focusToolsController.showStringResource(R.string.focus_tools_unavailable);
                    return;
                }
                ArrayList arrayList = new ArrayList();
                for (Fingerprint fingerprint : (List<Fingerprint>)list) {
                    // Packages must match exactly; list order is kept.
                    if (fingerprint.packageName.equals(string)) {
                        arrayList.add(fingerprint);
                    }
                }
                // No matching entry gives a dialog with only an OK button.
                if (arrayList.isEmpty()) {
                    focusToolsController.showDialog(new AlertDialog.Builder(focusToolsController.host).setTitle(R.string.focus_tools_points)
                            .setMessage(R.string.focus_tools_no_points).setPositiveButton(android.R.string.ok, null)
                            .create(), null, new NoOpRunnable(6));
                    return;
                }
                // Each match becomes a label through SwitchFunction(28), in list order, so item
                // positions line up with arrayList, which goes to the click listener.
                CharSequence[] sequences = (CharSequence[])arrayList.stream().map(new SwitchFunction(28)).toArray(new ArrayFactory(9));
                focusToolsController.showDialog(new AlertDialog.Builder(focusToolsController.host).setTitle(R.string.focus_tools_points)
                        .setItems(sequences, new DialogClickListener2(focusToolsController, 10, arrayList)).setNegativeButton(android.R.string.cancel, null)
                        .create(), null, new NoOpRunnable(6));
            }
        }
    }
}
