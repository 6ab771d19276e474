package unnamed;

import android.content.DialogInterface;
import android.view.inputmethod.InputConnection;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

/**
 * The translation language dialog's item listener: translates the captured text into the chosen
 * language code.
 */
public final class LanguageChoiceListener implements DialogInterface.OnClickListener {
    public final AccessimindIME ime;
    public final TranslationTextCapture capture;
    public final boolean useSelection;
    public final String[] values;
    public final Token token;
    public final InputConnection connection;
    public final TextSnapshot snapshot;

    public LanguageChoiceListener(AccessimindIME ime, TranslationTextCapture capture,
            boolean useSelection, String[] values, Token token, InputConnection connection,
            TextSnapshot snapshot) {
        this.ime = ime;
        this.capture = capture;
        this.useSelection = useSelection;
        this.values = values;
        this.token = token;
        this.connection = connection;
        this.snapshot = snapshot;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ime.translateText(capture, useSelection, values[which], token, connection, snapshot);
    }
}
