/*
 * Per-build state of the traversal tree (TaggedDelegate kind 21): the child-fetch counters, the
 * speaking-node map nodeCache shared with the traversal strategy (may be null), and the
 * visibility, focus and bounds timings and bound-node count that the build logs.
 */
package unnamed;

import java.util.HashMap;

public final class TraversalCache {
  public final ChildFetchStats childFetchStats;
  public HashMap nodeCache;
  public long visibilityNanos;
  public long shouldFocusNanos;
  public long boundsNanos;
  public int boundNodes;

  public TraversalCache(ChildFetchStats counters) {
    this.childFetchStats = counters;
  }
}
