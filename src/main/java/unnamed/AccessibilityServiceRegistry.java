/*
 * The built-in "TalkBack" gesture scheme: TalkBack's default gestures, each bound to the reader
 * action of the same meaning. GestureDispatcher runs these instead of its tables while the scheme
 * is loaded, the custom-gesture store can copy them into a TalkBack layout, and the action
 * settings list them as the scheme's description. Two-finger swipes are left to scrolling.
 */
package unnamed;

import android.accessibilityservice.AccessibilityService;

import com.ixlezo.accessimindsdk.host.ReaderActionRegistry;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AccessibilityServiceRegistry {
    private static final Map<Integer, PresetAssignment> TALKBACK = new LinkedHashMap<>();

    static {
        put(AccessibilityService.GESTURE_SWIPE_RIGHT, "next");
        put(AccessibilityService.GESTURE_SWIPE_LEFT, "previous");
        put(AccessibilityService.GESTURE_SWIPE_UP, "selected_setting_previous_action");
        put(AccessibilityService.GESTURE_SWIPE_DOWN, "selected_setting_next_action");
        put(AccessibilityService.GESTURE_SWIPE_UP_AND_DOWN, "first_in_screen");
        put(AccessibilityService.GESTURE_SWIPE_DOWN_AND_UP, "last_in_screen");
        put(AccessibilityService.GESTURE_SWIPE_DOWN_AND_LEFT, "back");
        put(AccessibilityService.GESTURE_SWIPE_UP_AND_LEFT, "home");
        put(AccessibilityService.GESTURE_SWIPE_LEFT_AND_UP, "overview");
        put(AccessibilityService.GESTURE_SWIPE_RIGHT_AND_DOWN, "notifications");
        put(AccessibilityService.GESTURE_2_FINGER_DOUBLE_TAP, "media_control");
    }

    private AccessibilityServiceRegistry() {
    }

    private static void put(int gestureId, String actionId) {
        ReaderActionRegistry.Entry entry = ReaderActionRegistry.resolve(actionId);
        if (entry != null) {
            TALKBACK.put(gestureId, new PresetAssignment(gestureId, entry));
        }
    }

    /** Gesture id to assignment, in the order above. */
    public static Map<Integer, PresetAssignment> getTalkBackAssignments() {
        return Collections.unmodifiableMap(TALKBACK);
    }

    public static Collection<PresetAssignment> entries() {
        return Collections.unmodifiableCollection(TALKBACK.values());
    }

    public static Collection<PresetAssignment> getAll() {
        return entries();
    }

    /** Two-finger swipes, which scroll. */
    public static boolean isScrollGesture(int gestureId) {
        return gestureId == AccessibilityService.GESTURE_2_FINGER_SWIPE_UP
                || gestureId == AccessibilityService.GESTURE_2_FINGER_SWIPE_DOWN
                || gestureId == AccessibilityService.GESTURE_2_FINGER_SWIPE_LEFT
                || gestureId == AccessibilityService.GESTURE_2_FINGER_SWIPE_RIGHT;
    }

    /** Gestures a personal layout never takes over: the scrolling swipes. */
    public static boolean isReservedGesture(int gestureId) {
        return isScrollGesture(gestureId);
    }
}
