/*
 * Per-holder record of the RecyclerView item-info store (TaggedDelegate kind 29): flag bits in flags (1
 * disappeared, 4 pre-layout info in preInfo, 8 post-layout info in postInfo) and a pool of spare records.
 */
package unnamed;

import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

public final class ItemInfoRecord {
  public static final Pools.SimplePool<ItemInfoRecord> pool = new Pools.SimplePool<>(20);
  public int flags;
  public RecyclerView.ItemAnimator.ItemHolderInfo preInfo;
  public RecyclerView.ItemAnimator.ItemHolderInfo postInfo;

  /** Takes a spare record from the pool, or a new one when the pool is empty. */
  public static ItemInfoRecord obtain() {
    ItemInfoRecord record = pool.acquire();
    return record == null ? new ItemInfoRecord() : record;
  }
}
