/*
 * One node of the working tree that TaggedDelegate's traversal role (kind 21) builds to reorder
 * accessibility traversal: the node a, its parent b and its children c in reading order.
 */
package unnamed;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.HashSet;

public final class gg3 {
  public final AccessibilityNodeInfoCompat a;
  public gg3 b;
  public final ArrayList c = new ArrayList();

  public gg3(AccessibilityNodeInfoCompat node, gg3 parent) {
    this.a = node;
    this.b = parent;
  }

  /**
   * True when this node's a appears on other's parent chain, counting other itself; a looped
   * chain of this node's own ancestors is logged and answers false.
   */
  public boolean a(gg3 other) {
    HashSet seen = new HashSet();
    for (gg3 current = this; current != null; current = current.b) {
      if (!seen.add(current.a)) {
        Logger4.e("WorkingTree", "Looped ancestors line");
        return false;
      }
    }
    HashSet otherSeen = new HashSet();
    for (gg3 current = other; current != null; current = current.b) {
      if (this.a.equals(current.a)) {
        return true;
      }
      if (!otherSeen.add(current.a)) {
        Logger4.e("WorkingTree", "Looped ancestors line");
        return false;
      }
    }
    return false;
  }
}
