package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;

import kotlin.jvm.functions.Function0;

/**
 * Lazy factories and the add-word callback of AccessimindIME, chosen by kind: 0 adds the word at
 * the caret to the user dictionary, 1 builds the speech announcer, 2 the AI session and 3 the
 * reader controller.
 */
public final class ImeCallbackAdapter implements Function0 {
    public final AccessimindIME ime;
    public final int kind;

    public ImeCallbackAdapter(AccessimindIME ime, int kind) {
        this.ime = ime;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                ime.speakFocusedText(new KeyActionHandler(ime, 12), new KeyActionHandler(ime, 13));
                return kotlin.Unit.INSTANCE;
            case 1:
                return new SpeechAnnouncer(ime);
            case 2:
                return new AiSession();
            default:
                return new ReaderController();
        }
    }
}
