package unnamed;

import com.ixlezo.accessimind.util.CentralTranslationAdapter;
import com.ixlezo.accessimind.util.GoogleTrans;

/**
 * A deferred action picked by kind, with its argument in target. Kind 19 tells a translation
 * listener that the central AI settings are unavailable.
 */
public final class RunnableTask implements Runnable {
    public final int kind;
    public final Object target;

    public RunnableTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                // Redraws the IME's keyboard after voice input ended with an error.
                KeyboardView keyboard = ((com.google.android.accessibility.accessimind.keyboard.ime.AccessimindIME) target).keyboardView;
                if (keyboard != null) {
                    keyboard.invalidate();
                }
                break;
            case 19:
                CentralTranslationAdapter.errorUnavailable((GoogleTrans.OnTranslateListener) target);
                break;
            default:
                break;
        }
    }
}
