/*
 * Per-holder record of the RecyclerView item-info store (TaggedDelegate kind 29): flag bits a (1
 * disappeared, 4 pre-layout info in b, 8 post-layout info in c) and a pool d of spare records.
 */
package unnamed;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

public final class ab3 {
  public static final Pools.SimplePool<ab3> d = new Pools.SimplePool<>(20);
  public int a;
  public RecyclerView.ItemAnimator.ItemHolderInfo b;
  public RecyclerView.ItemAnimator.ItemHolderInfo c;

  /** Takes a spare record from the pool, or a new one when the pool is empty. */
  public static ab3 a() {
    ab3 record = d.acquire();
    return record == null ? new ab3() : record;
  }
}
