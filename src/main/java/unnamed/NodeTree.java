/*
 * Tree node that, when built with a label, also builds an unlabeled copy holding snapshots of the
 * node and its children. Because the copy's label is null, it builds no copy of its own.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** Tree with an optional copy built from snapshots of its node and children when a label is set. */
public final class NodeTree {
  public final NodeSnapshot node;
  public final List children;
  public final String label;
  public final NodeTree copy;

  public NodeTree(NodeSnapshot node, List children, String label) {
    // A null children list throws NullPointerException before any field is set.
    children.getClass();
    this.node = node;
    this.children = children;
    this.label = label;
    NodeTree copy = null;
    if (label != null) {
      NodeSnapshot snapshot = node != null ? node.snapshot() : null;
      // Items holds each child's snapshot, or null, in the children's order.
      List items = new ArrayList<>(children.size());
      for (NodeSnapshot child : (List<NodeSnapshot>) children) {
        items.add(child != null ? child.snapshot() : null);
      }
      copy = new NodeTree(snapshot, items, null);
    }
    this.copy = copy;
  }
}
