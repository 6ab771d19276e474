/*
 * System UI notification rows as focus containers. A row takes focus as one unit; moving forward
 * from it steps into its first action button, moving back from inside it returns to the row, and a
 * double tap on a row or on one of its buttons performs that node's click action directly.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

public abstract class AccessibilityNodeFinder2 {
    private static final String ROW_ID = "com.android.systemui:id/expandableNotificationRow";

    public static boolean isNotificationNode(AccessibilityNodeInfo node) {
        return node != null && ROW_ID.equals(node.getViewIdResourceName());
    }

    /**
     * A visible, enabled control that can be clicked and says what it is: a notification's action
     * or icon button.
     */
    public static boolean isEligibleNode(AccessibilityNodeInfo node) {
        return node != null && node.isVisibleToUser() && node.isEnabled()
                && node.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                && (!TextUtils.isEmpty(node.getText()) || !TextUtils.isEmpty(node.getContentDescription()));
    }

    public static boolean isFocusContainer(AccessibilityNodeInfo node) {
        return node != null && SystemUiNodeFilter.isExpandableRow(node);
    }

    /**
     * True when one of the node's ancestors, at most 12 levels up, is a focus container.
     */
    public static boolean isInsideFocusContainer(AccessibilityNodeInfo node) {
        AccessibilityNodeInfo parent = node == null ? null : node.getParent();
        for (int i = 0; parent != null && i < 12; i++) {
            if (isFocusContainer(parent)) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    /**
     * Depth first below node, at most 12 levels deep and nodeBudget[0] nodes, returns the first
     * eligible control in the container's window, never the container itself.
     */
    public static AccessibilityNodeInfo findNodeWithActions(AccessibilityNodeInfo node, AccessibilityNodeInfo container, int depth, int[] nodeBudget) {
        if (node == null || depth > 12 || nodeBudget[0]-- <= 0) {
            return null;
        }
        if (!node.equals(container) && node.getWindowId() == container.getWindowId() && isEligibleNode(node)) {
            return node;
        }
        for (int i = 0; i < node.getChildCount() && nodeBudget[0] > 0; i++) {
            AccessibilityNodeInfo found = findNodeWithActions(node.getChild(i), container, depth + 1, nodeBudget);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * For a focused row or a control inside one, posts its click on the handler and returns the
     * action; null leaves the tap to the ordinary click.
     */
    public static NodeAction findClickAction(AccessiMindAccessibilityService service, Handler handler, AccessibilityNodeInfo focused) {
        if (focused == null || !(isFocusContainer(focused) || isInsideFocusContainer(focused) && isEligibleNode(focused))
                || !focused.getActionList().contains(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)) {
            return null;
        }
        if (service.isDebug()) {
            service.print("findClickAction", focused);
        }
        final NodeAction action = new NodeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK, AccessibilityNodeInfo.obtain(focused));
        handler.post(() -> AccessiMindAccessibilityService.performNodeAction(action));
        return action;
    }
}
