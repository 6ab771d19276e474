/*
 * Delivers a recognition outcome to a session owner. Kind 0 shows the text as a result, and any
 * other kind treats the text as a failure code. On failure the session's pending flag is cleared
 * and one of three paths follows. An inactive session is released. A session with a dialog holder
 * speaks the mapped failure message, switches its result view to a follow-up failure string and
 * re-enables its buttons. Otherwise the session is released and, if the controller is still
 * active, a new failure dialog replaces any earlier one.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderDialogState;
import com.ixlezo.accessimindsdk.host.ReaderHost;

public final class RecognitionRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 means success, and every other value means failure.
     */
    public final int kind;
    public final SessionOwner owner;
    public final String text;

    public RecognitionRunnable(SessionOwner owner, String text, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text = text;
    }

    @Override
    public final void run() {
        int i = this.kind;
        String str = this.text;
        SessionOwner sessionOwner = this.owner;
        switch (i) {
            case 0:
                sessionOwner.session.showResult(str);
                return;
            default:
                ReaderAiSession readerAiSession = sessionOwner.session;
                RecognitionController controller = readerAiSession.owner;
                ReaderHost readerHost = controller.host;
                // Cleared before any branch, so the session stops counting as pending even when it
                // is released right after.
                readerAiSession.pending = false;
                if (!readerAiSession.isActive()) {
                    readerAiSession.release();
                } else if (readerAiSession.dialogHolder != null) {
                    readerHost.speakInternal(readerHost.getString(RecognitionController.mapFailureToStringRes(str)), false, "ai.recognition", true, true);
                    AiFollowUpDialog dialogHolder = readerAiSession.dialogHolder;
                    TextView textView = dialogHolder.resultView;
                    if (textView != null) {
                        textView.setText(R.string.ai_recognition_follow_up_failed);
                        TextView textView2 = dialogHolder.resultView;
                        // Announces the replaced text through accessibility so the change is
                        // spoken.
                        textView2.announceForAccessibility(textView2.getText());
                    }
                    dialogHolder.setButtonsEnabled(true);
                } else {
                    readerAiSession.release();
                    if (controller.isActive()) {
                        String message = readerHost.getString(RecognitionController.mapFailureToStringRes(str));
                        controller.host.speakInternal(message, false, "ai.recognition", true, true);
                        // The controller keeps one failure dialog; an earlier one is dismissed
                        // before the new one is stored.
                        Dialog previousDialog = controller.dialog;
                        if (previousDialog != null) {
                            previousDialog.dismiss();
                        }
                        AlertDialog dialog = new AlertDialog.Builder(readerHost).setTitle(R.string.ai_recognition_failed)
                                .setMessage(message).setPositiveButton(android.R.string.ok, null)
                                .setNeutralButton(R.string.ai_recognition_open_settings, new UndoImportClickListener(8, controller)).create();
                        // Stored before it is shown, so a later failure finds it and can dismiss
                        // it.
                        controller.dialog = dialog;
                        dialog.getWindow().setType(2032);
                        dialog.setOnDismissListener(new DismissCallback(controller, dialog, 1));
                        dialog.show();
                        ReaderDialogState.shown(dialog);
                    }
                }
                return;
        }
    }
}
