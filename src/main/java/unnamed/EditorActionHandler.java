package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * The Send key of the follow-up question field of a recognition result (kind 1, the only one):
 * it asks the question like the ask button.
 */
public final class EditorActionHandler implements TextView.OnEditorActionListener {
    public final int kind;
    public final RecognitionResultDialog ui;

    public EditorActionHandler(int kind, RecognitionResultDialog ui) {
        this.kind = kind;
        this.ui = ui;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_SEND || ui.askButton == null) return false;
        ui.askButton.performClick();
        return true;
    }
}
