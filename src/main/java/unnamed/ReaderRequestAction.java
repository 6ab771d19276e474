package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

public final class ReaderRequestAction implements ValueProvider {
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
    public final Object provide() {
        if (controller == ime.inputController && tracker.isActive(request)
                && ime.keyboardView != null) {
            TextFieldHelper.showMessage(ime, R.string.reader_request_failed,
                    ime.keyboardView);
        }
        return Unit.INSTANCE;
    }
}
