/*
 * Settings rows built from the framework preference layout: a clickable row that holds an
 * android:id/title view a few levels down, usually with android:id/summary beside it. The row is
 * read and focused as one item rather than its title and summary apart.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public abstract class PreferenceNodes {

    /**
     * A clickable node, not itself a list, with an android:id/title view within three levels.
     */
    public static boolean isPreferenceItem(AccessibilityNodeInfo node) {
        return node != null && node.isClickable() && node.getCollectionInfo() == null
                && hasTitle(node, 0);
    }

    /**
     * The nearest ancestor, at most three levels up, that is a preference row; null when there is
     * none. The caller recycles a row it gets back.
     */
    public static AccessibilityNodeInfo findPreferenceItem(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo parent = node == null ? null : node.getParent();
        for (int i = 0; parent != null && i < 3; i++) {
            if (isPreferenceItem(parent)) {
                return parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private static boolean hasTitle(AccessibilityNodeInfo node, int depth) {
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child == null) {
                continue;
            }
            if ("android:id/title".equals(child.getViewIdResourceName())
                    || depth < 2 && hasTitle(child, depth + 1)) {
                return true;
            }
        }
        return false;
    }
}
