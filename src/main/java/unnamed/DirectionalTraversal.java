/*
 * Moves between a window's visible nodes by position on screen: the nearest node to the left,
 * right, above or below (search directions 3 to 6), weighing the distance along the direction
 * thirteen times the sideways offset, as Android's FocusFinder does.
 */
package unnamed;

import android.graphics.Rect;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayList;

public final class DirectionalTraversal implements NodeTraversal {
    /** The visible nodes under the root, in reading order. */
    public final ArrayList<NodeWrapper> items = new ArrayList<>();

    /** The focus finder is not needed here: a search always starts from a given node. */
    public DirectionalTraversal(NodeWrapper root, ServiceAdapter focusFinder) {
        collect(root.info);
    }

    private void collect(AccessibilityNodeInfo node) {
        if (node == null || !node.isVisibleToUser()) return;
        items.add(new NodeWrapper(node));
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChild(i));
        }
    }

    @Override
    public NodeWrapper next(NodeWrapper node, int direction) {
        Rect from = new Rect();
        node.info.getBoundsInScreen(from);
        NodeWrapper best = null;
        long bestDistance = Long.MAX_VALUE;
        Rect to = new Rect();
        for (NodeWrapper item : items) {
            if (item.info.equals(node.info)) continue;
            item.info.getBoundsInScreen(to);
            long major;
            long minor;
            switch (direction) {
                case 3:
                    major = from.left - to.right;
                    minor = from.centerY() - to.centerY();
                    break;
                case 4:
                    major = to.left - from.right;
                    minor = from.centerY() - to.centerY();
                    break;
                case 5:
                    major = from.top - to.bottom;
                    minor = from.centerX() - to.centerX();
                    break;
                case 6:
                    major = to.top - from.bottom;
                    minor = from.centerX() - to.centerX();
                    break;
                default:
                    return null;
            }
            if (major < 0) continue;
            long distance = 13 * major * major + minor * minor;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = item;
            }
        }
        return best;
    }
}
