/*
 * Child-fetch counters of one traversal tree build (TaggedDelegate kind 21), logged after the
 * build: flushA11y says whether fetched children are refreshed first, fetchNanos is the time
 * spent fetching children in nanoseconds, hits and misses count children found and missing,
 * children counts the children the nodes reported.
 */
package unnamed;

public final class ChildFetchStats {
  public final boolean flushA11y;
  public long fetchNanos;
  public int hits;
  public int misses;
  public int children;

  public ChildFetchStats(boolean flushA11y) {
    this.flushA11y = flushA11y;
  }
}
