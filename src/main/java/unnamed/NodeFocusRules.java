/*
 * Focus rules an app states itself. A node the app marks as screen-reader focusable is one focus
 * stop, whatever the reader's own heuristics would say about it.
 */
package unnamed;

import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

public abstract class NodeFocusRules {

    public static boolean isPreferred(AccessibilityNodeInfo node) {
        return node != null && node.isVisibleToUser()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                && node.isScreenReaderFocusable();
    }
}
