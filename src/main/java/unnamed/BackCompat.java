/*
 * Platform calls of the touch monitor, kept in one place: gesture events built from motion events,
 * and the synthetic gestures that split typing turns into (a double tap for a second-finger tap, a
 * double tap and hold for a second-finger hold).
 */
package unnamed;

import android.accessibilityservice.AccessibilityGestureEvent;
import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.InputMethod;
import android.accessibilityservice.TouchInteractionController;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.SurroundingText;

import java.util.List;

public final class BackCompat {
    private BackCompat() {
    }

    public static AccessibilityGestureEvent createGestureEvent(List<MotionEvent> events, int gestureId, int displayId) {
        return new AccessibilityGestureEvent(gestureId, displayId, events);
    }

    /** The gesture a second-finger tap stands for: a double tap on the explored item. */
    public static AccessibilityGestureEvent createPrimarySyntheticGesture(int displayId, List<MotionEvent> events) {
        return new AccessibilityGestureEvent(AccessibilityService.GESTURE_DOUBLE_TAP, displayId, events);
    }

    /** The gesture a second-finger hold stands for: a double tap and hold on the explored item. */
    public static AccessibilityGestureEvent createSecondarySyntheticGesture(int displayId, List<MotionEvent> events) {
        return new AccessibilityGestureEvent(AccessibilityService.GESTURE_DOUBLE_TAP_AND_HOLD, displayId, events);
    }

    /** Checks the controller before touch exploration is requested from it. */
    public static void prepareTouchExploration(TouchInteractionController controller) {
        if (controller == null) {
            throw new IllegalStateException("No touch interaction controller");
        }
    }

    /** The character before the cursor of the service's input connection (API 33), or null. */
    public static SurroundingText getSurroundingText(InputMethod.AccessibilityInputConnection connection) {
        return connection == null ? null : connection.getSurroundingText(1, 0, 0);
    }

    /** A child of the node (API 33), fetched alone: none of its relatives are prefetched. */
    public static AccessibilityNodeInfo getChildCompat(AccessibilityNodeInfo node, int index) {
        return node.getChild(index, 0);
    }
}
