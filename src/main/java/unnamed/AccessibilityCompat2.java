/*
 * Static pass-throughs to platform methods added in API level 34, each calling the framework
 * directly with no version check, so callers must guard the API level. getAxisVelocity reads the
 * velocity the tracker last computed for one axis. The fling-velocity arguments go straight
 * through in platform order: input device id, axis, source. For setLineHeightCompat, the int goes
 * to the unit parameter and the float is the height in that unit. getBoundsInWindow fills the
 * caller's Rect rather than returning a new one.
 */
package unnamed;

import android.graphics.Rect;
import android.os.LocaleList;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;
import android.widget.TextView;

public abstract class AccessibilityCompat2 {

    public static float getAxisVelocity(VelocityTracker tracker, int axis) {
        return tracker.getAxisVelocity(axis);
    }

    public static int getScaledMinFlingVelocity(ViewConfiguration view, int cmp, int ms, int dir) {
        return view.getScaledMinimumFlingVelocity(cmp, ms, dir);
    }
    
    public static int getScaledMaxFlingVelocity(ViewConfiguration view, int init, int ms, int dir) {
        return view.getScaledMaximumFlingVelocity(init, ms, dir);
    }

    public static CharSequence getContainerTitle(AccessibilityNodeInfo info) {
        return info.getContainerTitle();
    }
    
    public static void getBoundsInWindow(AccessibilityNodeInfo node, Rect rect) {
        node.getBoundsInWindow(rect);
    }
    
    public static void setLineHeightCompat(TextView view, int lineHeight, float type) {
        view.setLineHeight(lineHeight, type);
    }
    
    public static boolean hasInitialFocusRequest(AccessibilityNodeInfo node) {
        return node.hasRequestInitialAccessibilityFocus();
    }

    public static long getTransitionTime(AccessibilityWindowInfo windowInfo) {
        return windowInfo.getTransitionTimeMillis();
    }

    public static boolean isDataSensitive(AccessibilityNodeInfo nodeInfo) {
        return nodeInfo.isAccessibilityDataSensitive();
    }

    public static AccessibilityNodeInfo.AccessibilityAction getScrollInDirectionAction() {
        return AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_IN_DIRECTION;
    }

    public static LocaleList getLocales(AccessibilityWindowInfo window) {
        return window.getLocales();
    }
}
