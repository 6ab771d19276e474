package unnamed;

import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

/**
 * The IME's hold on the editor it types into: the connection and editor info of the current input
 * session, and the word being typed before the caret.
 */
public final class InputController {
    public final AccessimindIME context;
    public final KeyboardPrefs preferences;
    public final StringBuilder buffer = new StringBuilder();
    public InputConnection connection;
    public EditorInfo editorInfo;
    public EditorInfo sessionInfo;

    public InputController(AccessimindIME context, KeyboardPrefs preferences) {
        this.context = context;
        this.preferences = preferences;
    }

    /** The letters and digits right before the caret, up to the previous separator. */
    public final String currentText() {
        InputConnection conn = connection;
        CharSequence before = conn != null ? conn.getTextBeforeCursor(50, 0) : null;
        if (before == null) {
            return "";
        }
        int start = before.length();
        while (start > 0) {
            int cp = Character.codePointBefore(before, start);
            if (!Character.isLetterOrDigit(cp) && cp != '\'' && cp != '-') {
                break;
            }
            start -= Character.charCount(cp);
        }
        return before.subSequence(start, before.length()).toString();
    }

    public final String getCurrentText() {
        return currentText();
    }

    public final String getWord() {
        return currentText();
    }

    /** The language tag of the keyboard layout in use. */
    public final String getLanguage() {
        return preferences.getLocale().toLanguageTag();
    }

    public final Object commit(String text) {
        InputConnection conn = connection;
        if (conn != null) {
            conn.commitText(text, 1);
        }
        return kotlin.Unit.INSTANCE;
    }

    /** Commits text; true if the editor took it. */
    public final Boolean insertText(String text) {
        InputConnection conn = connection;
        return conn != null && conn.commitText(text, 1);
    }

    public static ExtractedText extractText(InputConnection conn) {
        try {
            return conn.getExtractedText(new ExtractedTextRequest(), 0);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Deletes the text between start and end as one batch edit. */
    public static boolean deleteRange(InputConnection conn, int start, int end) {
        conn.beginBatchEdit();
        try {
            return conn.setSelection(start, end) && conn.commitText("", 1);
        } finally {
            conn.endBatchEdit();
        }
    }
}
