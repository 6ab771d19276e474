package unnamed;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Settling tracker of a side sheet: while the sheet's drag helper keeps settling, the settling task
 * (DispatchTask2 kind 7) is posted again on the sheet's view.
 */
public final class SideSheetHolder {
    public boolean pending;
    public Object behaviorRef;
    public View targetView;

    /** Posts the settling task once more on the animation frame of view. */
    public final void hideTarget(View view) {
        if (view == null || this.pending) return;
        this.pending = true;
        ViewCompat.postOnAnimation(view, new DispatchTask2(7, this));
    }
}
