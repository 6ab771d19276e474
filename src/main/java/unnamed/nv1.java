/*
 * Per-build state of the traversal tree (TaggedDelegate kind 21): the child cache d (node to its
 * children, may be null), the fetch counters c, and the timings f, g, h and bound-node count i
 * that the build logs.
 */
package unnamed;

import java.util.HashMap;

public final class nv1 {
  public final hs c;
  public HashMap d;
  public long f;
  public long g;
  public long h;
  public int i;

  public nv1(hs counters) {
    this.c = counters;
  }
}
