/*
 * An order over the nodes of a window: the node that follows a given node in one search
 * direction (1 forward, 2 backward, 3 left, 4 right, 5 up, 6 down), or null at the end.
 */
package unnamed;

public interface NodeTraversal {
    NodeWrapper next(NodeWrapper node, int direction);
}
