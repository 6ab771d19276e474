/*
 * A copy of a window's node tree in reading order (parents before children, depth kept beside
 * each node), around an anchor node. walk moves accessibility focus from the anchor to the next
 * or previous container, a node with children that does not hold the anchor. The walker owns the
 * copies and recycles them on close.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

import com.ixlezo.accessimind.AccessiMindAccessibilityService;

import java.util.ArrayList;

public final class NodeTreeWalker implements AutoCloseable {
    private static final int MAX_DEPTH = 96;
    private static final int MAX_NODES = 4096;

    public final AccessibilityNodeInfo anchor;
    public final boolean ownsNodes;
    public final ArrayList<AccessibilityNodeInfo> nodes = new ArrayList<>();
    public final ArrayList<Integer> depths = new ArrayList<>();
    public AccessibilityNodeInfo root;

    public NodeTreeWalker(AccessibilityNodeInfo anchor, boolean ownsNodes) {
        this.anchor = anchor;
        this.ownsNodes = ownsNodes;
    }

    /** The tree of source's window (or of the active window when source is null). */
    public static NodeTreeWalker create(AccessiMindAccessibilityService service, AccessibilityNodeInfo source) {
        NodeTreeWalker walker = new NodeTreeWalker(source == null ? null : AccessibilityNodeInfo.obtain(source), true);
        AccessibilityNodeInfo root = source == null ? service.getRootInActiveWindow() : AccessibilityNodeInfo.obtain(source);
        for (int i = 0; root != null && i < MAX_DEPTH; i++) {
            AccessibilityNodeInfo parent = root.getParent();
            if (parent == null) break;
            root.recycle();
            root = parent;
        }
        walker.adopt(root);
        if (root != null) walker.collect(root, null, 0);
        return walker;
    }

    /** Takes the root into the walker; collect then adds it with its descendants. */
    public void adopt(AccessibilityNodeInfo root) {
        this.root = root;
    }

    public void collect(AccessibilityNodeInfo node, AccessibilityNodeInfo parent, int depth) {
        if (nodes.size() >= MAX_NODES) {
            if (ownsNodes && node != null) node.recycle();
            return;
        }
        nodes.add(node);
        depths.add(depth);
        if (depth >= MAX_DEPTH) return;
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) collect(child, node, depth + 1);
        }
    }

    public boolean walk(AccessiMindAccessibilityService service, boolean next) {
        int index = anchor == null ? -1 : nodes.indexOf(anchor);
        if (index < 0) return false;
        int step = next ? 1 : -1;
        for (int i = index + step; i >= 0 && i < nodes.size(); i += step) {
            AccessibilityNodeInfo node = nodes.get(i);
            if (node.getChildCount() > 0 && node.isVisibleToUser() && !holds(i, index)) {
                return node.performAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS);
            }
        }
        return false;
    }

    /** Whether the node at i is the node at target or one of its ancestors. */
    private boolean holds(int i, int target) {
        if (i > target) return false;
        int depth = depths.get(i);
        for (int j = i + 1; j <= target; j++) {
            if (depths.get(j) <= depth) return false;
        }
        return true;
    }

    @Override
    public void close() {
        if (ownsNodes) {
            for (AccessibilityNodeInfo node : nodes) ContinuousReader.recycleQuietly(node);
            ContinuousReader.recycleQuietly(anchor);
            if (nodes.isEmpty()) ContinuousReader.recycleQuietly(root);
        }
        nodes.clear();
        depths.clear();
        root = null;
    }
}
