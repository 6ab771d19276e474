/*
 * Child-fetch counters of one traversal tree build (TaggedDelegate kind 21), logged after the
 * build: a says whether fetched children are refreshed first, b is the time spent fetching
 * children in nanoseconds, c and d count children found and missing, e counts the children the
 * nodes reported.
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
