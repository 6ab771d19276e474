/*
 * Iterates the children of one node for the traversal tree build (TaggedDelegate kind 21). The
 * children are fetched from the node up front, refreshed first when the build asks for fresh
 * accessibility data; the fetch time and the found, missing and total child counts go to ChildFetchStats.
 */
package unnamed;

import android.os.SystemClock;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.Iterator;

public final class ChildNodeIteratorCompat implements Iterator<AccessibilityNodeInfoCompat> {
  public final ArrayList<AccessibilityNodeInfoCompat> children = new ArrayList<>();
  public int index;

  public ChildNodeIteratorCompat(AccessibilityNodeInfoCompat parent, TraversalCache state, ChildFetchStats counters) {
    long start = SystemClock.elapsedRealtimeNanos();
    int count = parent.getChildCount();
    for (int i = 0; i < count; i++) {
      AccessibilityNodeInfoCompat child = parent.getChild(i);
      if (child == null) {
        counters.misses++;
        continue;
      }
      if (counters.flushA11y) {
        child.refresh();
      }
      counters.hits++;
      children.add(child);
    }
    counters.fetchNanos += SystemClock.elapsedRealtimeNanos() - start;
    counters.children += count;
  }

  @Override
  public boolean hasNext() {
    return index < children.size();
  }

  @Override
  public AccessibilityNodeInfoCompat next() {
    return children.get(index++);
  }
}
