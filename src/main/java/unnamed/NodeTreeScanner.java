/*
 * Bounds and releases accessibility node trees: collectNodes probes a tree breadth first under
 * fixed limits and frees what it fetched, while an instance owns a root and a list of child nodes
 * that close recycles through ContinuousReader.recycleQuietly.
 */
package unnamed;

import android.os.SystemClock;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Scanner for recycling nodes. */
public final class NodeTreeScanner implements AutoCloseable {
  public AccessibilityNodeInfo root;
  public String label;
  public int depth;
  public final ArrayList children = new ArrayList();

  /**
   * Walks the tree below {@code node} breadth first, failing on cycles or when the tree is too
   * large, too deep or takes too long, and recycles every child it obtained.
   */
  public static void collectNodes(AccessibilityNodeInfo node) {
    ArrayDeque<NodeQueueEntry> queue = new ArrayDeque<>();
    List<AccessibilityNodeInfo> list = new ArrayList<>();
    Set<AccessibilityNodeInfo> set = new HashSet<>();
    queue.add(new NodeQueueEntry(node, 0));
    // One-second budget on the uptime clock, checked once per dequeued node, so a single slow
    // getChildCount or getChild call can overrun it before the check fires.
    long deadline = SystemClock.uptimeMillis() + 1000L;
    try {
      while (!queue.isEmpty()) {
        NodeQueueEntry entry = queue.removeFirst();
        AccessibilityNodeInfo node2 = entry.node;
        int depth = entry.depth;
        // A node equal to one already visited means the walk has looped back on itself.
        if (!set.add(node2)) {
          throw new IllegalStateException("Cyclic reading tree");
        }
        if (set.size() > 4096
            || depth > 96
            || SystemClock.uptimeMillis() > deadline) {
          throw new IllegalStateException("Reading tree exceeds bounds");
        }
        int count = node2.getChildCount();
        // Example: with 4000 children already fetched, a count of 100 fails because 100 exceeds
        // 96, so the fetched list never grows past 4096.
        if (count < 0 || count > 4096 - list.size()) {
          throw new IllegalStateException("Invalid reading child count");
        }
        for (int i = 0; i < count; i++) {
          AccessibilityNodeInfo child = node2.getChild(i);
          if (child != null) {
            list.add(child);
            queue.add(new NodeQueueEntry(child, depth + 1));
          }
        }
      }
    } finally {
      // Only fetched children are recycled, even when a check throws; the node passed in is left
      // to the caller.
      for (AccessibilityNodeInfo child : list) {
        ContinuousReader.recycleQuietly(child);
      }
    }
  }

  @Override
  public void close() {
    ArrayList arrayList = this.children;
    int size = arrayList.size();
    for (int i = 0; i < size; i++) {
      ContinuousReader.recycleQuietly((AccessibilityNodeInfo) arrayList.get(i));
    }
    arrayList.clear();
    ContinuousReader.recycleQuietly(this.root);
    this.root = null;
  }
}
