package unnamed;

import android.view.accessibility.AccessibilityNodeInfo;

/** A node waiting in NodeTreeScanner's breadth-first queue, with the depth it was found at. */
public final class NodeQueueEntry {
  public final AccessibilityNodeInfo node;
  public final int depth;

  public NodeQueueEntry(AccessibilityNodeInfo node, int depth) {
    this.node = node;
    this.depth = depth;
  }
}
