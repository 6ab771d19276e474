/*
 * Keeps the state of a follow-up question dialog that belongs to an AI recognition session: a
 * result text view, a question field, submit and cancel buttons, and an optional speech recognizer
 * with a timeout callback. A typed question goes through onSendClicked, which rejects an empty
 * field, and then sendFollowUp, which stops recognition, disables the controls, announces a
 * sending message and, if the owner session accepts it, sends a prompt that joins the earlier
 * result with the question. announceResult also stops recognition first, then closes the owner
 * session and posts a delayed dispatch. cancelRecognition is the shared teardown step that every
 * send or announce runs first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderHost;

public final class AiFollowUpDialog {
    public final Context context;

    public final int titleRes;

    public final int positiveLabelRes;

    public final Handler mainHandler;

    public final String resultText;

    public final ReaderAiSession owner;

    public boolean closed;

    public TextView resultView;

    public EditText questionInput;

    public Button submitButton;

    public Button cancelButton;

    public AlertDialog dialog;

    /**
     * Incremented by every cancelRecognition call, so a value read before a cancel no longer
     * equals the current one.
     */
    public long requestId;

    public RecognitionTimeout timeoutRunnable;

    public SpeechRecognizer speechRecognizer;

    public AiFollowUpDialog(ReaderHost host, String resultText, ReaderAiSession owner) {
        // Bound to the main looper; the recognition timeout runnable is removed from this handler.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.context = host;
        this.titleRes = R.string.ai_recognition_result_title;
        this.positiveLabelRes = android.R.string.ok;
        this.resultText = resultText;
        this.owner = owner;
    }

    public static LinearLayout.LayoutParams createWrapParams() {
        // -1 is MATCH_PARENT and -2 is WRAP_CONTENT, so views get the full width and a height that
        // fits their content.
        return new LinearLayout.LayoutParams(-1, -2);
    }

    public final void setResultText(int textRes) {
        if (resultView != null) {
            resultView.setText(textRes);
            // Announced explicitly so a screen reader speaks the new text at once.
            resultView.announceForAccessibility(resultView.getText());
        }
    }

    public final Button createButton(int textRes) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setAllCaps(false);
        return button;
    }

    public final void cancelRecognition() {
        // Teardown order: bump the id, drop any pending timeout, cancel and destroy the
        // recognizer, tell the owner, then put the result view's live region back to polite, which
        // setResultTextQuietly turns off.
        requestId++;
        if (timeoutRunnable != null) {
            mainHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        if (speechRecognizer != null) {
            try {
                speechRecognizer.cancel();
                speechRecognizer.destroy();
            } catch (RuntimeException unused) {
            }
            speechRecognizer = null;
        }
        if (owner != null) {
            owner.onRecognitionCancelled();
        }
        if (resultView != null) {
            resultView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_POLITE);
        }
    }

    public final int dpToPx(int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel; for example 16 dp at density 2.625 gives 42.0, so 42 px.
        return Math.round(dp * density);
    }

    public final void announceResult() {
        cancelRecognition();
        if (closed) {
            return;
        }
        ReaderAiSession session = owner;
        if (session != null && !session.dismissed) {
            // The copy of the source node is taken before session.close() and is passed to the
            // runnable that runs 100 ms later.
            AccessibilityNodeInfo source = AccessibilityNodeInfo.obtain(session.sourceNode);
            session.close();
            session.owner.handler.postDelayed(new DispatchRunnable2(session, 7, source), 100L);
        }
    }

    public final void setResultTextQuietly(int textRes) {
        if (resultView != null) {
            // The live region is set to none so this text change is not announced;
            // cancelRecognition sets it back to polite.
            resultView.setAccessibilityLiveRegion(View.ACCESSIBILITY_LIVE_REGION_NONE);
            resultView.setText(textRes);
        }
    }

    public final void setButtonsEnabled(boolean enabled) {
        if (submitButton != null) {
            submitButton.setEnabled(enabled);
        }
        if (cancelButton != null) {
            cancelButton.setEnabled(enabled);
        }
        if (questionInput != null) {
            questionInput.setEnabled(enabled);
        }
    }

    public final void sendFollowUp(String question) {
        ReaderAiSession session = owner;
        if (session == null) {
            return;
        }
        cancelRecognition();
        // Submit, cancel and the question field are all disabled before the request goes out.
        setButtonsEnabled(false);
        if (resultView != null) {
            resultView.setText(R.string.ai_recognition_follow_up_sending);
            resultView.announceForAccessibility(resultView.getText());
        }
        // With a released session the sending message stays on screen and neither a prompt nor an
        // error follows.
        if (session.released) {
            return;
        }
        // The question must be non-blank and at most 4000 characters, counted before trimming; a
        // blank or longer question goes to showError instead.
        if (session.isReady() && question != null && !question.trim().isEmpty() && question.length() <= 4000) {
            // Prompt layout: the session's follow-up instruction text, then the previous result,
            // then the trimmed question, each section on its own line.
            String prompt =
                    session.owner.context.getString(session.config.followUpPromptRes)
                            + "\nPrevious result:\n"
                            + session.resultText
                            + "\nFollow-up question:\n"
                            + question.trim();
            session.sendPrompt(prompt);
        } else {
            session.showError();
        }
    }

    public final void onSendClicked() {
        if (questionInput == null) {
            return;
        }
        String question = TextFieldHelper.getText(questionInput);
        // Only empty text is stopped here; whitespace-only text that gets past this check is
        // caught by the blank check in sendFollowUp.
        if (question.isEmpty()) {
            questionInput.setError(context.getString(R.string.ai_recognition_question_required));
            questionInput.requestFocus();
            return;
        }
        sendFollowUp(question);
    }
}
