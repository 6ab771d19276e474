package unnamed;

import android.view.View;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

/**
 * Takes the keyboard's own dictation results. A final result goes into the AI panel's prompt when
 * the panel is open, otherwise it is committed to the editor followed by a space.
 */
public final class VoiceListenerAdapter {
    public final int kind;
    public final AccessimindIME ime;

    public VoiceListenerAdapter(int kind, AccessimindIME ime) {
        this.kind = kind;
        this.ime = ime;
    }

    public final void onResult(String text, boolean isFinal) {
        if (!isFinal || text.isEmpty()) {
            return;
        }
        AiPanelView panel = ime.aiPanel;
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            String prompt = panel.getPromptText();
            panel.setPromptText(prompt == null || prompt.isEmpty() ? text : prompt + " " + text);
            panel.announce(text);
            return;
        }
        InputConnection connection = ime.currentConnection();
        if (connection != null) {
            connection.commitText(text + " ", 1);
            ime.handleTypedText(text);
            ime.updateSuggestions();
        }
    }
}
