package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Says whether an accessibility focus that the framework reports as not visible is kept: web
 * content keeps its focus while it is scrolled out of view, so a node inside a WebView is kept.
 */
public final class FocusFilter {
    public static boolean accept(NodeWrapper node) {
        AccessibilityNodeInfo current = node.info;
        while (current != null) {
            if ("android.webkit.WebView".contentEquals(String.valueOf(current.getClassName()))) {
                return true;
            }
            current = current.getParent();
        }
        return false;
    }
}
