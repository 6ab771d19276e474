/*
 * Holds an accessibility action together with the node it belongs to; both fields are final and
 * set once.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class NodeAction {
    public final AccessibilityNodeInfo node;
    public final AccessibilityNodeInfo.AccessibilityAction action;

    public NodeAction(AccessibilityNodeInfo.AccessibilityAction action, AccessibilityNodeInfo node) {
        this.node = node;
        this.action = action;
    }
}
