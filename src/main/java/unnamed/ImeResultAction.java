package unnamed;

import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

import kotlin.jvm.functions.Function0;

/**
 * Results of the keyboard's AI requests that RequestBuilder2 posts once the session is ready:
 * kind 0 a grammar correction, which replaces the original text before the cursor, and kind 1 a
 * translation, which replaces the captured text.
 */
public final class ImeResultAction implements Function0 {
    public final int kind;
    public final AccessimindIME ime;
    public final InputConnection connection;
    public final TextSnapshot snapshot;
    public final String text;
    public final String original;
    public final TranslationTextCapture capture;

    public ImeResultAction(AccessimindIME ime, InputConnection connection, TextSnapshot snapshot, String corrected, String original) {
        this.kind = 0;
        this.ime = ime;
        this.connection = connection;
        this.snapshot = snapshot;
        this.text = corrected;
        this.original = original;
        this.capture = null;
    }

    public ImeResultAction(AccessimindIME ime, String translated, InputConnection connection, TranslationTextCapture capture, TextSnapshot snapshot) {
        this.kind = 1;
        this.ime = ime;
        this.text = translated;
        this.connection = connection;
        this.capture = capture;
        this.snapshot = snapshot;
        this.original = null;
    }

    @Override
    public final Object invoke() {
        InputConnection ic = this.connection;
        KeyboardView view = this.ime.keyboardView;
        if (this.kind == 0) {
            this.ime.aiRequestActive = false;
            // Identical text leaves the field unchanged and only announces that nothing changed.
            if (this.text.equals(this.original)) {
                if (view != null) {
                    TextFieldHelper.announce(this.ime, R.string.reader_ai_no_change, view);
                }
                return kotlin.Unit.INSTANCE;
            }
            // The original text ends at the cursor, so exactly its length before the cursor is
            // replaced in one batch.
            ic.beginBatchEdit();
            ic.deleteSurroundingText(this.original.length(), 0);
            ic.commitText(this.text, 1);
            ic.endBatchEdit();
            if (view != null) {
                TextFieldHelper.announce(this.ime, R.string.reader_ai_corrected, view);
            }
            return kotlin.Unit.INSTANCE;
        }
        // A selection is replaced by committing over it; text taken before or after the cursor is
        // deleted by its captured lengths first.
        ic.beginBatchEdit();
        if (!this.capture.replaceSelectionOnly) {
            ic.deleteSurroundingText(this.capture.textBeforeLength, this.capture.textAfterLength);
        }
        ic.commitText(this.text, 1);
        ic.endBatchEdit();
        return kotlin.Unit.INSTANCE;
    }
}
