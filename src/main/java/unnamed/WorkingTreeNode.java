/*
 * Working-tree node keyed by a NodeWrapper, with a parent link and a child list. The hasAncestor
 * method compares keys and guards against parent cycles.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashSet;

public final class WorkingTreeNode {
    public final NodeWrapper key;
    public final ArrayList children = new ArrayList();
    public WorkingTreeNode parent;

    public WorkingTreeNode(NodeWrapper key, WorkingTreeNode workingTreeNode) {
        this.key = key;
        this.parent = workingTreeNode;
    }

    /**
     * Returns true when this node's key appears on the chain from otherNode itself up through its
     * parents, so a node matches itself. Example: where b's parent is a and a's parent is root,
     * root.hasAncestor(b) is true and b.hasAncestor(root) is false.
     */
    public boolean hasAncestor(WorkingTreeNode otherNode) {
        HashSet encounteredNodes = new HashSet();
        // A key seen twice on this node's own chain means a parent loop, so it is logged and false
        // is returned.
        for (WorkingTreeNode current = this; current != null; current = current.parent) {
            NodeWrapper nodeKey = current.key;
            if (encounteredNodes.contains(nodeKey)) {
                Logger4.e("WorkingTree", "Looped ancestors line");
                return false;
            }
            encounteredNodes.add(nodeKey);
        }
        HashSet otherEncounteredNodes = new HashSet();
        for (WorkingTreeNode current = otherNode; current != null; current = current.parent) {
            NodeWrapper nodeKey = current.key;
            if (this.key.equals(nodeKey)) {
                return true;
            }
            if (!otherEncounteredNodes.add(nodeKey)) {
                Logger4.e("WorkingTree", "Looped ancestors line");
                return false;
            }
        }
        return false;
    }
}
