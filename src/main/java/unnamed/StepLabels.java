/*
 * Spoken names of the gestures the guided practice asks for: the four one-finger swipes.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;

import com.ixlezo.accessimindreader.R;

public final class StepLabels {
    private StepLabels() {
    }

    /** The name of a one-finger swipe id, or null for any other gesture. */
    public static String labelFor(Context context, int gestureId) {
        switch (gestureId) {
            case AccessibilityService.GESTURE_SWIPE_UP:
                return context.getString(R.string.swipe_up);
            case AccessibilityService.GESTURE_SWIPE_DOWN:
                return context.getString(R.string.swipe_down);
            case AccessibilityService.GESTURE_SWIPE_LEFT:
                return context.getString(R.string.swipe_left);
            case AccessibilityService.GESTURE_SWIPE_RIGHT:
                return context.getString(R.string.swipe_right);
            default:
                return null;
        }
    }

    /** The name of a practice step's gesture, or its number when it has no name. */
    public static String label(Context context, int gestureId) {
        String label = labelFor(context, gestureId);
        return label != null ? label : context.getString(R.string.reader_gesture_number, gestureId);
    }
}
