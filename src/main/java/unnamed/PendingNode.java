/*
 * A keyboard key node waiting for a double-tap commit, with the input field that had input focus
 * when it was stashed (null when none was required). This object owns both copies.
 */
package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

public final class PendingNode {
    public final AccessibilityNodeInfo node;
    public final AccessibilityNodeInfo inputNode;

    public PendingNode(AccessibilityNodeInfo node, AccessibilityNodeInfo inputNode) {
        this.node = node;
        this.inputNode = inputNode;
    }

    /** Recycles the owned copies. */
    public void release() {
        node.recycle();
        if (inputNode != null) inputNode.recycle();
    }
}
