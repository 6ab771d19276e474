package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlezo.accessimindreader.R;
import com.ixlezo.accessimindsdk.host.ReaderContext;

/**
 * The views of one answer of a RecognitionSession. RecognitionSession.onResultReceived builds the
 * dialog into these fields; the follow-up part (question field, ask buttons, status line) exists
 * only when the session can take follow-up questions. finish ends the view and, unless a newer
 * answer replaced it, the session.
 */
public final class RecognitionResultDialog {
    public final Context context;
    public final RecognitionSession session;
    /** The session when follow-up questions can be asked, otherwise null. */
    public final RecognitionSession followUpSession;
    public final String resultText;
    public final String title;
    public final String closeLabel;
    /** Set when a newer answer takes this dialog's place, so its dismissal keeps the session. */
    public boolean replaced;
    public AlertDialog dialog;
    public EditText questionInput;
    public Button askButton;
    public Button voiceButton;
    public TextView statusView;

    public RecognitionResultDialog(ReaderContext readerContext, String resultText, RecognitionSession session) {
        this.context = readerContext;
        this.session = session;
        this.resultText = resultText;
        this.title = readerContext.getString(R.string.ai_recognition_result_title);
        this.closeLabel = readerContext.getString(R.string.close);
        this.followUpSession = session.canShowFollowUp() ? session : null;
    }

    public static LinearLayout.LayoutParams matchWidthParams() {
        return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int dp(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public Button createButton(int textRes) {
        Button button = new Button(context);
        button.setText(textRes);
        button.setAllCaps(false);
        return button;
    }

    /** The question field and the ask buttons are off while a question is on its way. */
    public void setControlsEnabled(boolean enabled) {
        if (questionInput != null) questionInput.setEnabled(enabled);
        if (askButton != null) askButton.setEnabled(enabled);
        if (voiceButton != null) voiceButton.setEnabled(enabled);
    }

    public void finish() {
        // release clears resultDialog before it calls finish, so this runs at most once per view.
        if (!replaced && session.resultDialog == this) {
            session.release();
        }
    }
}
