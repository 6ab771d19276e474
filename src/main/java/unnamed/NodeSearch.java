/*
 * Searches from a node along a traversal for the first node a filter accepts.
 */
package unnamed;

import java.util.HashSet;

public final class NodeSearch {
    private NodeSearch() {
    }

    /** Null when the traversal ends, or comes back to a node already seen, before a match. */
    public static NodeWrapper find(NodeTraversal traversal, NodeWrapper start, int direction, Predicate0 filter) {
        HashSet<Object> seen = new HashSet<>();
        NodeWrapper node = traversal.next(start, direction);
        while (node != null && seen.add(node.info)) {
            if (filter.test(node)) return node;
            node = traversal.next(node, direction);
        }
        return null;
    }
}
