/*
 * Tracks one AI recognition request about an accessibility node. The constructor snapshots the
 * node's window, package, text, bounds and class, together with the reader's revision counters and
 * the AI profile revision. Before a request is sent or a result is used, canRequest and
 * isStillValid compare that snapshot against the live node. startRequest sends the query with
 * imageBytes through AiCentralManager, and outcomes arrive in onResultReceived, which builds and
 * shows the result dialog, or in onRequestFailed. The controller's object field marks the current
 * session, and every path that finds the session stale ends in release.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;
import com.ixlezo.accessimind.ai.AiCentralManager;
import com.ixlezo.accessimind.ai.OcrManager;
import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.ai.AiRequestHandle;
import com.ixlezo.accessimindsdk.host.AbstractReaderHost;
import com.ixlezo.accessimindsdk.host.ReaderContext;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;

public final class RecognitionSession {
    /**
     * Source package at creation, or an empty string when the node reports none. It keys the
     * per-package counter in actionMap and must still match the live node.
     */
    public final String packageName;
    /**
     * Sum of the reader's global counter and this package's counter at creation. isStillValid
     * recomputes the same sum, so any increment of either counter since then invalidates the
     * session.
     */
    public final long startRevision;
    public final Rect sourceBounds;
    public final AccessibilityNodeInfo sourceNode;
    /**
     * canRequest refuses once AiCentralManager reports a revision different from this one, so a
     * profile change ends the session.
     */
    public final long aiRevision;
    public final String sourceText;
    public final String sourceDescription;
    public final String sourceViewId;
    public final String sourceClassName;
    public final boolean sourceFlag;
    public final int windowId;
    public final Runner timeoutTask;
    /**
     * Volatile so that a write from another thread is seen by canRequest and cancelAndNotify
     * without locking.
     */
    public volatile boolean cancelled;
    /**
     * Turns true once a request handle has been obtained. From then on canRequest stops
     * revalidating the source node and passes false to verifyCaptureWindows.
     */
    public boolean requested;
    /**
     * True while a query is in flight. A second startRequest during that time releases the
     * session.
     */
    public boolean requesting;
    public final AiRecognitionController host;
    public final ClipboardAction feature;
    public AiRequestHandle requestHandle;
    public AccessibilityNodeInfo pendingNode;
    public OcrManager pendingCall;
    public MessageDispatcher pendingTask;
    /**
     * Set only by release. It keeps release from running twice and makes canRequest return false
     * from then on.
     */
    public boolean finished;
    public RecognitionResultDialog resultDialog;
    public byte[] imageBytes;
    public PendingViewTask pendingView;
    /**
     * Holds at most 24000 characters of the last non-blank result, and is reset to an empty string
     * on release.
     */
    public String resultText;
    public final AiCentralManager aiCentral;

    public RecognitionSession(AiRecognitionController controller, ClipboardAction feature, AccessibilityNodeInfo source, Rect rect, boolean forced) {
        this.host = controller;
        AbstractReaderHost readerHost = controller.readerContext;
        aiCentral = AiCentralManager.getInstance(readerHost);
        aiRevision = aiCentral.getAiProfileRevision();
        resultText = "";
        timeoutTask = new Runner(18, this);
        this.feature = feature;
        sourceNode = source;
        // Copied so that later changes to the caller's Rect cannot alter the stored snapshot.
        sourceBounds = new Rect(rect);
        sourceFlag = forced;
        windowId = source.getWindowId();
        // A node with no package name yields an empty string, and isStillValid never matches it:
        // for that node textOf returns null, and "".equals(null) is false.
        packageName = source.getPackageName() != null ? source.getPackageName().toString() : "";
        sourceText = textOf(source.getText());
        sourceDescription = textOf(source.getContentDescription());
        sourceViewId = source.getViewIdResourceName();
        sourceClassName = textOf(source.getClassName());
        AtomicLong screenData = (AtomicLong) readerHost.actionMap.get(packageName);
        // A package missing from actionMap counts as 0. For example, a global counter of 5 and a
        // package counter of 3 give startRevision 8.
        startRevision = readerHost.counter.get() + (screenData == null ? 0L : screenData.get());
    }

    /**
     * Keeps null apart from an empty string, so isStillValid treats a node that lost its text
     * differently from one whose text became empty.
     */
    public static String textOf(CharSequence value) {
        return value == null ? null : value.toString();
    }

    public boolean isStillValid() {
        // Rebuilds the sum the constructor stored. With startRevision 8, a package counter that
        // has since moved from 3 to 4 yields 9, and the session fails.
        AtomicLong screenData = (AtomicLong) this.host.readerContext.actionMap.get(packageName);
        long revision = this.host.readerContext.counter.get() + (screenData == null ? 0L : screenData.get());
        if (startRevision != revision) {
            Log.i("ReaderAI", "Recognition guard: target content changed");
            return false;
        }

        AccessibilityNodeInfo source = this.sourceNode;
        // refresh reloads the node and returns false when it is gone. It runs first so that every
        // later getter reads current state; the remaining checks require a visible, non-sensitive
        // node in the same window and package.
        if (!source.refresh() || !source.isVisibleToUser() || AiRecognitionController.isSensitive(source)
                || source.getWindowId() != windowId
                || !packageName.equals(textOf(source.getPackageName()))) {
            Log.i("ReaderAI", "Recognition guard: source no longer available");
            return false;
        }

        // The screen rectangle must match exactly, so a move or resize fails. Text, description,
        // view id and class are then compared null-safely against the snapshot.
        Rect bounds = NodeBounds.screenBounds(source);
        return sourceBounds.equals(bounds)
                && Objects.equals(sourceText, textOf(source.getText()))
                && Objects.equals(sourceDescription, textOf(source.getContentDescription()))
                && Objects.equals(sourceViewId, source.getViewIdResourceName())
                && Objects.equals(sourceClassName, textOf(source.getClassName()));
    }

    public void cancelAndNotify() {
        // Evaluated before release because release sets finished and clears the controller's
        // object, after which this condition would always be false. The message is shown only for
        // a session that was still current and not already ended.
        boolean showChanged = !finished && !cancelled && host.object == this && host.isAvailable();
        release();
        if (showChanged) {
            host.showStatus(R.string.ai_recognition_screen_changed);
        }
    }

    public void release() {
        // Makes release idempotent; without this guard sourceNode would be recycled a second time.
        if (finished) {
            return;
        }
        finished = true;
        // Clears the controller's slot only if this session still owns it, so a newer session
        // stays in place.
        if (host.object == this) {
            host.object = null;
        }

        // The field is cleared first. The task is cancelled only when remove reports that it was
        // still queued in the executor.
        PendingViewTask v = pendingView;
        pendingView = null;
        if (v != null && host.executor.remove(v)) {
            v.cancel();
        }

        if (requestHandle != null) {
            requestHandle.cancel();
            requestHandle = null;
        }

        if (pendingCall != null) {
            pendingCall.stop();
            pendingCall = null;
        }

        cancelTimeout();
        // The field is cleared before closing, so code that runs during dismissal finds no dialog
        // to close again. When no dialog was ever created, finish ends the result view instead.
        RecognitionResultDialog ui = resultDialog;
        if (ui != null) {
            resultDialog = null;
            Dialog dialog = ui.dialog;
            if (dialog != null) {
                dialog.dismiss();
            } else {
                ui.finish();
            }
        }

        imageBytes = null;
        resultText = "";
        // After this no code may read sourceNode. The finished flag ensures the recycle happens
        // only once.
        sourceNode.recycle();
        if (pendingNode != null) {
            pendingNode.recycle();
            pendingNode = null;
        }
    }

    public boolean canRequest() {
        try {
            // Cheap state checks come first, so an ended, cancelled or superseded session never
            // reaches the node checks.
            if (finished || cancelled || host.object != this) {
                return false;
            }

            AiRecognitionController controller = this.host;
            boolean enabled;
            if (controller.isAvailable()) {
                // A forced session skips the per-feature preference.
                enabled = sourceFlag || PreferencesHelper.getAppPreferences(controller.readerContext).getBoolean(feature.key, true);
            } else {
                enabled = false;
            }

            // Once requested is true the source node is not rechecked, so later requests keep
            // working after the target changes. Before the first request, both isStillValid and
            // verifyCaptureWindows must pass.
            return enabled && aiCentral.getAiProfileRevision() == aiRevision
                    && (requested || isStillValid())
                    && AiRecognitionController.verifyCaptureWindows(host, this, !requested);
        } catch (RuntimeException ex) {
            // Any RuntimeException raised while checking counts as a refusal instead of
            // propagating.
            return false;
        }
    }

    public void onRequestFailed() {
        // Cleared first so that a later startRequest is not rejected as a duplicate.
        requesting = false;
        // A session that may no longer request is released without showing any message.
        if (!canRequest()) {
            release();
            return;
        }

        host.showStatus(R.string.ai_recognition_failed);
        RecognitionResultDialog resultView = this.resultDialog;
        // With a result dialog open, the failure is reported inside the dialog and its controls
        // are re-enabled for another try. Without a dialog, the session is released after the
        // general status is shown.
        if (resultView != null) {
            TextView statusText = resultView.statusView;
            // statusView exists only when the dialog built its follow-up section.
            if (!(statusText == null)) {
                statusText.setText(R.string.ai_recognition_follow_up_failed);
                TextView statusView = resultView.statusView;
                statusView.announceForAccessibility(statusView.getText());
            }

            resultView.setControlsEnabled(true);
        } else {
            release();
        }
    }

    public boolean canShowFollowUp() {
        AccessiMindAccessibilityService accessibility = this.host.accessibilityService;
        MessageDispatcher task = pendingTask;
        // A null task returns false before the accessibility service is queried. Otherwise it
        // needs an active task, no call in progress or ringing, and a session that may still
        // request.
        return task != null && task.isActive()
                && !accessibility.isInCalling()
                && !accessibility.isRinging()
                && canRequest();
    }

    public void cancelTimeout() {
        host.mainHandler.removeCallbacks(timeoutTask);
        MessageDispatcher task = pendingTask;
        // The field is cleared before cancelling, so a repeated call finds no task and the task is
        // cancelled at most once from here.
        pendingTask = null;
        if (task != null) {
            try {
                host.readerContext.speechQueue.runTask(task);
            } catch (Exception ex) {
                // Failures while cancelling are ignored.
            }
        }
    }

    public void onResultReceived(String result) {
        ReaderContext readerContext = host.readerContext;
        // The query has completed, so the handle is dropped and a new request may start.
        requesting = false;
        requestHandle = null;
        // A result that arrives after the session became invalid is discarded by releasing the
        // session.
        if (!canRequest()) {
            release();
            return;
        }
        // A null or blank result falls through to onRequestFailed at the end of the method.
        if (result != null && !result.trim().isEmpty()) {
            Log.i("ReaderAI", "Recognition result received");
            // The stored text is capped: a 30000-character result keeps its first 24000
            // characters. The dialog and the announcement below are given the full result.
            resultText = result.length() > 24000 ? result.substring(0, 24000) : result;
            RecognitionResultDialog previous = this.resultDialog;
            // A dialog from an earlier answer is flagged replaced and closed before the new dialog
            // is created.
            if (previous != null) {
                previous.replaced = true;
                Dialog previousDialog = previous.dialog;
                if (previousDialog != null) {
                    previousDialog.dismiss();
                } else {
                    previous.finish();
                }
            }
            RecognitionResultDialog ui = new RecognitionResultDialog(readerContext, result, this);
            this.resultDialog = ui;
            Context context = ui.context;
            AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(ui.title);
            int padding = ui.dp(16);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(padding, ui.dp(4), padding, ui.dp(8));
            String heading = context.getString(R.string.ai_recognition_result_heading);
            TextView headingView = new TextView(context);
            headingView.setText(heading);
            headingView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            Typeface typeface = Typeface.DEFAULT_BOLD;
            headingView.setTypeface(typeface);
            headingView.setTextSize(18.0F);
            ViewCompat.setAccessibilityHeading(headingView, true);
            layout.addView(headingView, RecognitionResultDialog.matchWidthParams());
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setPadding(0, ui.dp(8), 0, ui.dp(8));
            new RichTextRenderer(context, new LinkHandler(4, ui)).render(content, ui.resultText);
            layout.addView(content, RecognitionResultDialog.matchWidthParams());
            LinearLayout readRow = new LinearLayout(context);
            readRow.setOrientation(LinearLayout.HORIZONTAL);
            View readButton = ui.createButton(R.string.ai_recognition_read_aloud);
            readButton.setOnClickListener(new ResultButtonListener(ui, 0));
            View stopButton = ui.createButton(R.string.ai_recognition_stop_reading);
            stopButton.setOnClickListener(new ResultButtonListener(ui, 1));
            // Width 0 with weight 1 gives each button half of the row.
            readRow.addView(readButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            readRow.addView(stopButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
            layout.addView(readRow, RecognitionResultDialog.matchWidthParams());
            // The question field, the ask buttons and the status line are built only when the
            // dialog has a follow-up session.
            if (ui.followUpSession != null) {
                String followUpHeading = context.getString(R.string.ai_recognition_follow_up_heading);
                TextView followUpView = new TextView(context);
                followUpView.setText(followUpHeading);
                followUpView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                followUpView.setTypeface(typeface);
                followUpView.setTextSize(18.0F);
                followUpView.setPadding(0, ui.dp(12), 0, ui.dp(4));
                ViewCompat.setAccessibilityHeading(followUpView, true);
                layout.addView(followUpView, RecognitionResultDialog.matchWidthParams());
                (ui.questionInput = new EditText(context)).setHint(R.string.ai_recognition_follow_up_hint);
                ui.questionInput.setSingleLine(false);
                ui.questionInput.setMaxLines(4);
                ui.questionInput.setImeOptions(EditorInfo.IME_ACTION_SEND);
                ui.questionInput.setContentDescription(context.getString(R.string.ai_recognition_follow_up_hint));
                ui.questionInput.setOnEditorActionListener(new EditorActionHandler(1, ui));
                layout.addView(ui.questionInput, RecognitionResultDialog.matchWidthParams());
                LinearLayout askRow = new LinearLayout(context);
                askRow.setOrientation(LinearLayout.HORIZONTAL);
                (ui.askButton = ui.createButton(R.string.ai_recognition_ask)).setOnClickListener(new ResultButtonListener(ui, 2));
                (ui.voiceButton = ui.createButton(R.string.ai_recognition_ask_by_voice)).setOnClickListener(new ResultButtonListener(ui, 3));
                askRow.addView(ui.askButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
                askRow.addView(ui.voiceButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
                layout.addView(askRow, RecognitionResultDialog.matchWidthParams());
                String readyText = context.getString(R.string.ai_recognition_follow_up_ready);
                TextView statusView = new TextView(context);
                statusView.setText(readyText);
                statusView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                ui.statusView = statusView;
                // Later text changes, such as the failure text set in onRequestFailed, are
                // announced without moving focus.
                statusView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
                layout.addView(ui.statusView, RecognitionResultDialog.matchWidthParams());
            }
            ScrollView scrollView = new ScrollView(context);
            scrollView.setFillViewport(true);
            scrollView.addView(layout, RecognitionResultDialog.matchWidthParams());
            AlertDialog.Builder viewBuilder = builder.setView(scrollView);
            DialogButtonHandler closeHandler = new DialogButtonHandler(12, ui);
            // The dialog is stored on ui before show, so release and a later result can dismiss
            // it.
            AlertDialog dialog = ui.dialog = viewBuilder.setPositiveButton(ui.closeLabel, closeHandler).create();
            if (!(context instanceof Activity)) {
                // Outside an activity the dialog is shown as an accessibility overlay.
                dialog.getWindow().setType(2032);
            }
            // The dismiss listener is attached before show, so no dismissal is missed.
            ui.dialog.setOnDismissListener(new DismissHandler(2, ui));
            ui.dialog.show();
            ReaderDialogState.shown(ui.dialog);
            readerContext.announce(readerContext.getString(R.string.ai_recognition_complete_with_result, RichTextRenderer.plainText(result)), false, "ai.recognition", true,
                    true);
            // Returns here so that a successful result never reaches the failure call below.
            return;
        }
        onRequestFailed();
    }

    public void startRequest(String value) {
        // If a query is already in flight, or the session may not request, the session ends
        // instead of queuing a second query.
        if (requesting || !canRequest()) {
            release();
            return;
        }
        // Set before the query so that a reentrant call made during it is rejected.
        requesting = true;
        Log.i("ReaderAI", "Recognition central request started");

        try {
            requestHandle = aiCentral.queryCancellable(null, value, imageBytes,
                    new RecognitionCallback(this));
            // A null handle is treated like a failed query.
            if (requestHandle == null) {
                requesting = false;
                onRequestFailed();
                return;
            }
            // Reached only with a live handle. From here on, canRequest no longer rechecks the
            // source node.
            requested = true;
        } catch (RuntimeException ex) {
            // Exceptions from the query take the same failure path as a null handle.
            requesting = false;
            onRequestFailed();
        }
    }
}
