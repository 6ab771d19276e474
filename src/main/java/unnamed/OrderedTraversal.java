/*
 * Walks a window's nodes in reading order (depth first, parents before children) forward or
 * backward from a node, without leaving the subtree of the root.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class OrderedTraversal implements NodeTraversal {
    public final NodeWrapper root;

    public OrderedTraversal(NodeWrapper root) {
        this.root = root;
    }

    @Override
    public NodeWrapper next(NodeWrapper node, int direction) {
        AccessibilityNodeInfo current = node.info;
        if (direction == 1) {
            for (int i = 0; i < current.getChildCount(); i++) {
                AccessibilityNodeInfo child = current.getChild(i);
                if (child != null) return new NodeWrapper(child);
            }
            // No children: the next sibling of this node or of its nearest ancestor that has one.
            while (!current.equals(root.info)) {
                AccessibilityNodeInfo parent = current.getParent();
                if (parent == null) return null;
                for (int i = indexOf(parent, current) + 1; i < parent.getChildCount(); i++) {
                    AccessibilityNodeInfo sibling = parent.getChild(i);
                    if (sibling != null) return new NodeWrapper(sibling);
                }
                current = parent;
            }
            return null;
        }
        if (direction != 2 || current.equals(root.info)) return null;
        AccessibilityNodeInfo parent = current.getParent();
        if (parent == null) return null;
        // Backward: the last descendant of the previous sibling, else the parent.
        for (int i = indexOf(parent, current) - 1; i >= 0; i--) {
            AccessibilityNodeInfo sibling = parent.getChild(i);
            if (sibling != null) return new NodeWrapper(lastDescendant(sibling));
        }
        return new NodeWrapper(parent);
    }

    public static int indexOf(AccessibilityNodeInfo parent, AccessibilityNodeInfo child) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            if (child.equals(parent.getChild(i))) return i;
        }
        return -1;
    }

    public static AccessibilityNodeInfo lastDescendant(AccessibilityNodeInfo node) {
        for (int i = node.getChildCount() - 1; i >= 0; i--) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) return lastDescendant(child);
        }
        return node;
    }
}
