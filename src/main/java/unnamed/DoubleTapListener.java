/*
 * Dismisses the tutorial overlay's controller on every double-tap event it receives; returning
 * false leaves the event unconsumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {
    public final TutorialOverlay owner;

    public DoubleTapListener(TutorialOverlay owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent event) {
        this.owner.controller.dismiss();
        return false;
    }
}
