package unnamed;

import com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME;
import com.ixlezo.accessimindreader.R;

import kotlin.jvm.functions.Function0;

/**
 * Failure results of the AI panel's requests: kind 5 an AI prompt, kind 6 a translation. The
 * panel's progress is hidden and the user is told the request failed.
 */
public final class ImeRunnable implements Function0 {
    public final AccessimindIME ime;
    public final int kind;

    public ImeRunnable(AccessimindIME ime, int kind) {
        this.ime = ime;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        if (kind == 5) {
            ime.aiRequestActive = false;
        }
        AiPanelView panel = ime.aiPanel;
        if (panel != null) {
            panel.hideProgress();
        }
        KeyboardView view = ime.keyboardView;
        if (view != null) {
            TextFieldHelper.showFeedback(ime,
                    kind == 5 ? R.string.reader_request_failed : R.string.reader_translation_failed, view);
        }
        return kotlin.Unit.INSTANCE;
    }
}
