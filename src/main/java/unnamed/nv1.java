/*
 * Per-build state of the traversal tree (TaggedDelegate kind 21): the child-fetch counters c, the
 * speaking-node map d shared with the traversal strategy (may be null), and the visibility,
 * focus and bounds timings f, g, h and bound-node count i that the build logs.
 */
package unnamed;

import java.util.HashMap;

public final class nv1 {
  public final ChildFetchStats c;
  public HashMap d;
  public long f;
  public long g;
  public long h;
  public int i;

  public nv1(ChildFetchStats counters) {
    this.c = counters;
  }
}
