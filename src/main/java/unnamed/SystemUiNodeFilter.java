/*
 * Decides which accessibility actions on system UI notification nodes may be used, and gathers
 * extra actions from a node's subtree. isActionAllowed restricts only ACTION_DISMISS. The
 * restriction applies only on Samsung devices for nodes from the systemui package, through the
 * dismiss-button and notification-container checks. collectActions walks down through children in
 * the root's window. Every recursive call shares the seen set and a one-element node budget. Each
 * new action is added together with the node it came from.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public abstract class SystemUiNodeFilter {
    /**
     * Matched both in the Samsung check and in isSystemUiPackage.
     */
    private static final String SYSTEM_UI_PACKAGE = "com.android.systemui";

    // Dismiss is refused on Samsung dismiss buttons and on notification containers that are not rows.
    public static boolean isActionAllowed(AccessibilityNodeInfo target, int actionName) {
        if (actionName != AccessibilityNodeInfo.ACTION_DISMISS) {
            return true;
        }
        if (isDismissButton(target)) {
            return false;
        }
        if (isNotificationContainer(target)) {
            // A container may be dismissed only if it is itself an expandable row; the stack
            // scroller and children container get false.
            return isExpandableRow(target);
        }
        return true;
    }

    public static boolean isExpandableRow(AccessibilityNodeInfo target) {
        CharSequence className = target.getClassName();
        // endsWith matches the row class under any package prefix; a null class name leaves only
        // the notification-node check.
        return AccessibilityNodeFinder2.isNotificationNode(target)
                || (className != null && className.toString().endsWith("ExpandableNotificationRow"));
    }

    public static boolean isDismissButton(AccessibilityNodeInfo target) {
        if (!isSamsungSystemUi(target)) {
            return false;
        }

        String resourceId = target.getViewIdResourceName();
        return "com.android.systemui:id/clear_all".equals(resourceId)
                || "com.android.systemui:id/dismiss_text".equals(resourceId)
                || "com.android.systemui:id/dismiss_view".equals(resourceId)
                || "com.android.systemui:id/notification_dismiss_view".equals(resourceId)
                || "com.android.systemui:id/delete".equals(resourceId);
    }

    public static boolean isNotificationContainer(AccessibilityNodeInfo target) {
        if (!isSamsungSystemUi(target)) {
            return false;
        }

        String resourceId = target.getViewIdResourceName();
        return isExpandableRow(target)
                || "com.android.systemui:id/notification_stack_scroller".equals(resourceId)
                || "com.android.systemui:id/notification_children_container".equals(resourceId);
    }

    public static boolean isSamsungSystemUi(AccessibilityNodeInfo target) {
        // A null target gives false, and a null package name is compared as an empty string, so
        // neither throws.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER)
                && target != null
                && SYSTEM_UI_PACKAGE.contentEquals(
                        target.getPackageName() == null ? "" : target.getPackageName());
    }

    // Walks the subtree (at most 12 levels deep and nodeBudget[0] nodes) and collects
    // actions not already offered by targetNode, skipping duplicates by id and label.
    public static void collectActions(
            AccessibilityNodeInfo node,
            AccessibilityNodeInfo effectiveRoot,
            AccessibilityNodeInfo targetNode,
            ArrayList actions,
            HashSet seen,
            int[] nodeBudget,
            int depth,
            boolean includeIcons) {
        // The budget sits in an array so every recursive call draws on one counter. The postfix
        // decrement charges a visited node even when it is rejected later. A null node costs
        // nothing because the check stops before the decrement. With a budget of [3], at most
        // three non-null nodes are examined.
        if (node == null || depth > 12 || nodeBudget[0]-- <= 0) {
            return;
        }

        boolean sameSystemUiRoot =
                isSystemUiPackage(node)
                        || (includeIcons && AccessibilityNodeFinder2.isEligibleNode(node));
        // Children are visited only inside this block, so a rejected node hides its whole subtree.
        // That includes expandable rows below effectiveRoot.
        if (sameSystemUiRoot
                && node.getWindowId() == effectiveRoot.getWindowId()
                && node.isVisibleToUser()
                && node.isEnabled()
                && (node.equals(effectiveRoot) || !isExpandableRow(node))) {
            for (Iterator it = node.getActionList().iterator(); it.hasNext(); ) {
                AccessibilityNodeInfo.AccessibilityAction action =
                        (AccessibilityNodeInfo.AccessibilityAction) it.next();
                int actionId = action.getId();
                boolean specialAction =
                        actionId == AccessibilityNodeInfo.ACTION_DISMISS
                                || actionId == AccessibilityNodeInfo.ACTION_COLLAPSE
                                || actionId == AccessibilityNodeInfo.ACTION_EXPAND;
                boolean hybridClick =
                        actionId == AccessibilityNodeInfo.ACTION_CLICK
                                && (node.equals(effectiveRoot) || AccessibilityNodeFinder2.isEligibleNode(node));
                // Custom actions carry ids above the standard 24-bit range.
                boolean hasLabel =
                        ((-16777216 & actionId) != 0)
                                && !TextUtils.isEmpty(action.getLabel());
                boolean shouldInclude;
                // In icon mode the root adds only dismiss, collapse or expand, and eligible nodes
                // add only click, expand or collapse.
                if (includeIcons) {
                    shouldInclude =
                            (node.equals(effectiveRoot) && specialAction)
                                    || ((actionId == AccessibilityNodeInfo.ACTION_CLICK
                                                    || actionId == AccessibilityNodeInfo.ACTION_EXPAND
                                                    || actionId == AccessibilityNodeInfo.ACTION_COLLAPSE)
                                            && AccessibilityNodeFinder2.isEligibleNode(node));
                } else {
                    shouldInclude = specialAction || hybridClick || hasLabel;
                }
                // Special and click actions are keyed by id alone, so only the first ACTION_CLICK
                // found is kept even across nodes. seen.add runs before the target check, so an
                // action the target already offers still takes its key.
                if (shouldInclude
                        && seen.add(
                                actionId
                                        + ":"
                                        + (specialAction || hybridClick
                                                ? ""
                                                : action.getLabel()))
                        && !targetNode.getActionList().contains(action)) {
                    actions.add(new NodeAction(action, node));
                }
            }
            // The loop also stops as soon as a deeper call uses up the shared budget.
            for (int i = 0; i < node.getChildCount() && nodeBudget[0] > 0; i++) {
                collectActions(
                        node.getChild(i),
                        effectiveRoot,
                        targetNode,
                        actions,
                        seen,
                        nodeBudget,
                        depth + 1,
                        includeIcons);
            }
        }
    }

    /**
     * Besides the standard systemui package, a vivo plugin package counts too; a null node or
     * package never matches.
     */
    public static boolean isSystemUiPackage(AccessibilityNodeInfo node) {
        if (node == null) {
            return false;
        }
        CharSequence packageName = node.getPackageName();
        return SYSTEM_UI_PACKAGE.contentEquals(packageName == null ? "" : packageName)
                || "com.vivo.systemuiplugin"
                        .contentEquals(packageName == null ? "" : packageName);
    }
}
