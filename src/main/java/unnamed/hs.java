/*
 * Child-fetch counters of one traversal tree build (TaggedDelegate kind 21), logged after the
 * build: a says whether cached children are refreshed, b is the time spent fetching children in
 * nanoseconds, c and d count cache hits and misses, e counts the children returned.
 */
package unnamed;

public final class hs {
  public final boolean a;
  public long b;
  public int c;
  public int d;
  public int e;

  public hs(boolean flushA11y) {
    this.a = flushA11y;
  }
}
