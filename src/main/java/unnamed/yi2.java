/*
 * Iterates the children of one node for the traversal tree build (TaggedDelegate kind 21). The
 * child list comes from the cache in the build state when it holds the node and refreshing is
 * off; otherwise it is fetched from the node and stored. Counters go to hs.
 */
package unnamed;

import android.os.SystemClock;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class yi2 implements Iterator<AccessibilityNodeInfoCompat> {
  public final List<AccessibilityNodeInfoCompat> children;
  public int index;

  public yi2(AccessibilityNodeInfoCompat parent, nv1 state, hs counters) {
    List<AccessibilityNodeInfoCompat> cached =
        state.d == null || counters.a ? null : (List<AccessibilityNodeInfoCompat>) state.d.get(parent);
    if (cached != null) {
      counters.c++;
    } else {
      counters.d++;
      long start = SystemClock.elapsedRealtimeNanos();
      cached = new ArrayList<>();
      for (int i = 0, count = parent.getChildCount(); i < count; i++) {
        AccessibilityNodeInfoCompat child = parent.getChild(i);
        if (child != null) {
          cached.add(child);
        }
      }
      counters.b += SystemClock.elapsedRealtimeNanos() - start;
      if (state.d != null) {
        state.d.put(parent, cached);
      }
    }
    counters.e += cached.size();
    this.children = cached;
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
