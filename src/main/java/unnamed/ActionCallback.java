package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Work and checks the IME hands to its ReaderController. Kinds 0 and 3 run a function on the
 * captured controller or connection and return its result; kind 2 reports whether a session token
 * is still current. The two-argument form is the failure callback: it tells the user the request
 * failed while the same input controller is still in use.
 */
public final class ActionCallback implements Function0 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ActionCallback(Object function, int kind, Object argument) {
        this.kind = kind;
        this.first = function;
        this.second = argument;
    }

    public ActionCallback(InputController controller, AccessimindIME ime) {
        this.kind = 4;
        this.first = controller;
        this.second = ime;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
            case 3:
                return ((Function1) first).invoke(second);
            case 2:
                return ((AiSession) first).isCurrent((Token) second);
            default:
                AccessimindIME ime = (AccessimindIME) second;
                if (first == ime.inputController && ime.keyboardView != null) {
                    TextFieldHelper.showFeedback(ime, R.string.reader_request_failed, ime.keyboardView);
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
