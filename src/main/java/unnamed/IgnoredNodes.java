/*
 * Nodes spoken as part of an ancestor. When an app marks an ancestor as screen-reader focusable,
 * the plain text and images below it are read with that ancestor and are not focus stops of their
 * own; controls below it that can be clicked or focused still are.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class IgnoredNodes {

    /**
     * The nearest screen-reader-focusable ancestor, at most 12 levels up, of a node that is not a
     * control itself; null when the node is a focus stop of its own. The caller recycles the
     * ancestor.
     */
    public static AccessibilityNodeInfo findIgnoringNode(AccessibilityNodeInfo node) {
        if (node == null || node.isClickable() || node.isLongClickable() || node.isFocusable()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && node.isScreenReaderFocusable()) {
            return null;
        }
        AccessibilityNodeInfo parent = node.getParent();
        for (int i = 0; parent != null && i < 12; i++) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && parent.isScreenReaderFocusable()) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }
}
