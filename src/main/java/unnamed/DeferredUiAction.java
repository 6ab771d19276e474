/*
 * Three kinds of posted UI action share one Runnable class, and the constructor used fixes kind as
 * 0, 1 or 2. run casts view and payload back to the types that kind's constructor stored. attempts
 * is reused for a different number in each kind.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Deferred UI update: sets a typeface, settles a bottom sheet, or re-posts itself while a keyboard view keeps repeating.
 */
public final class DeferredUiAction implements Runnable {

    public final Object payload;
    public final View view;
    /**
     * For kind 0 this is the typeface style passed to setTypeface, for kind 1 the sheet state
     * passed to E, and for kind 2 a run counter that starts at 0.
     */
    public int attempts;
    public final int kind;

    public DeferredUiAction(TextView getMainTextView, Typeface typeface, int i) {
        super();
        this.kind = 0;
        this.view = getMainTextView;
        this.payload = typeface;
        this.attempts = i;
    }

    public DeferredUiAction(BottomSheetBehavior behavior, View sheet, int state) {
        this.kind = 1;
        this.payload = behavior;
        this.view = sheet;
        this.attempts = state;
    }

    public DeferredUiAction(KeyboardView invokeMeasurementCallback, KeyLabel getKeyboardLayoutHelper) {
        this.kind = 2;
        this.view = invokeMeasurementCallback;
        this.payload = getKeyboardLayoutHelper;
    }



    @Override
    public void run() {
        switch (this.kind) {

            case 0: {
                ((TextView) view).setTypeface(((Typeface) payload), attempts);
                break;
            }
            case 1: {
                ((BottomSheetBehavior) payload).E(view, attempts, false);
                break;
            }
            default: {
                KeyboardView keyboardView = (KeyboardView) view;
                // The repeat loop ends at the first run that finds repeating false; that run does
                // not post the action again.
                if (keyboardView.repeating) {
                    keyboardView.onRepeat((KeyLabel) payload);
                    // Delay trace: the first run makes attempts 1 and waits 180 ms, runs 6 to 15
                    // wait 120 ms, and from run 16 on each waits 150 ms.
                    attempts++;
                    // re-post with a delay that depends on how often it has run
                    long i = attempts > 15 ? 150L : attempts > 5 ? 120L : 180L;
                    keyboardView.repeatHandler.postDelayed(this, i);
                }
                break;
            }
        }
    }

}
