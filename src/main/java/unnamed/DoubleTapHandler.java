/*
 * Gesture listener that resets the keyboard view's gestureState through ShiftHelper on each
 * double-tap event.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class DoubleTapHandler extends GestureDetector.SimpleOnGestureListener {
    public final KeyboardView owner;

    public DoubleTapHandler(KeyboardView qwertyKeyboardView) {
        super();
        this.owner = qwertyKeyboardView;
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        ShiftHelper.reset(owner.gestureState);
        // Returning false reports the event as not consumed.
        return false;
    }
}
