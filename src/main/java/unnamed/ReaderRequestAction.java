/*
 * Callback that shows the reader_request_failed message over the IME's keyboard view. It does so
 * only if this same controller instance is still the IME's inputController, the session still
 * reports this request token as active, and a keyboard view exists; otherwise it does nothing. It
 * always returns Unit.
 */
package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

import kotlin.jvm.functions.Function0;

public final class ReaderRequestAction implements Function0 {
    public final InputController controller;
    public final AccessimindIME ime;
    public final AiSession tracker;
    public final Token request;

    public ReaderRequestAction(InputController controller, AccessimindIME ime,
            AiSession tracker, Token request) {
        this.controller = controller;
        this.ime = ime;
        this.tracker = tracker;
        this.request = request;
    }

    @Override
    public final Object invoke() {
        if (controller == ime.inputController && tracker.isActive(request)
                && ime.keyboardView != null) {
            TextFieldHelper.showMessage(ime, R.string.reader_request_failed,
                    ime.keyboardView);
        }
        return kotlin.Unit.INSTANCE;
    }
}
