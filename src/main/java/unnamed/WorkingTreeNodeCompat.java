/*
 * One node of the working tree that TaggedDelegate's traversal role (kind 21) builds to reorder
 * accessibility traversal: the node, its parent and its children in reading order.
 */
package unnamed;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.HashSet;

public final class WorkingTreeNodeCompat {
  public final AccessibilityNodeInfoCompat node;
  public WorkingTreeNodeCompat parent;
  public final ArrayList children = new ArrayList();

  public WorkingTreeNodeCompat(AccessibilityNodeInfoCompat node, WorkingTreeNodeCompat parent) {
    this.node = node;
    this.parent = parent;
  }

  /**
   * True when node appears on other's parent chain, counting other itself; a looped
   * chain of this node's own ancestors is logged and answers false.
   */
  public boolean hasAncestor(WorkingTreeNodeCompat other) {
    HashSet seen = new HashSet();
    for (WorkingTreeNodeCompat current = this; current != null; current = current.parent) {
      if (!seen.add(current.node)) {
        Logger4.e("WorkingTree", "Looped ancestors line");
        return false;
      }
    }
    HashSet otherSeen = new HashSet();
    for (WorkingTreeNodeCompat current = other; current != null; current = current.parent) {
      if (this.node.equals(current.node)) {
        return true;
      }
      if (!otherSeen.add(current.node)) {
        Logger4.e("WorkingTree", "Looped ancestors line");
        return false;
      }
    }
    return false;
  }
}
