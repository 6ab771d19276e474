/*
 * Runs one of two deferred RecyclerView jobs, chosen by action. Action 0 handles a layout pass:
 * when y is set and no layout is requested, it requests layout, sets A, or calls p, depending on w
 * and B. Any other action starts every batched item animation: removals first, moves and changes
 * after the removal duration, and additions after that plus the longer of the move and change
 * durations. It then clears q0.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.WeakHashMap;

public final class RecyclerUpdateTask implements Runnable {
    public final int action;
    public final RecyclerView recyclerView;

    public RecyclerUpdateTask(RecyclerView recyclerView, int i) {
        this.action = i;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        int i = this.action;
        RecyclerView recyclerView = this.recyclerView;
        switch (i) {
            case 0:
                if (recyclerView.y && !recyclerView.isLayoutRequested()) {
                    if (!recyclerView.w) {
                        recyclerView.requestLayout();
                        return;
                    } else if (recyclerView.B) {
                        recyclerView.A = true;
                        return;
                    } else {
                        recyclerView.p();
                        return;
                    }
                }
                return;
            default:
                RecyclerItemAnimator itemAnimator = recyclerView.P;
                if (itemAnimator != null) {
                    ItemAnimatorImpl itemAnimatorImpl = (ItemAnimatorImpl) itemAnimator;
                    long removeDuration = itemAnimatorImpl.mRemoveDuration;
                    // The flags are captured before any pending list is cleared, because the later
                    // batches use them to choose their delays.
                    boolean hasRemovals = !itemAnimatorImpl.mPendingRemovals.isEmpty();
                    boolean hasMoves = !itemAnimatorImpl.mPendingMoves.isEmpty();
                    boolean hasChanges = !itemAnimatorImpl.mPendingChanges.isEmpty();
                    boolean hasAdditions = !itemAnimatorImpl.mPendingAdditions.isEmpty();
                    if (hasRemovals || hasMoves || hasChanges || hasAdditions) {
                        // Each removal fades its view to alpha 0 over removeDuration and stays
                        // tracked in mRemoveAnimations until its listener runs.
                        for (ItemViewHolder itemViewHolder : (ArrayList<ItemViewHolder>) itemAnimatorImpl.mPendingRemovals) {
                            View view = itemViewHolder.itemView;
                            ViewPropertyAnimator viewPropertyAnimator = view.animate();
                            itemAnimatorImpl.mRemoveAnimations.add(itemViewHolder);
                            viewPropertyAnimator.setDuration(removeDuration).alpha(0.0f)
                                    .setListener(new RemoveAnimationListener(itemAnimatorImpl, itemViewHolder, viewPropertyAnimator, view))
                                    .start();
                        }
                        itemAnimatorImpl.mPendingRemovals.clear();
                        if (hasMoves) {
                            // The pending moves are copied into a new batch list before clearing,
                            // so the runner and mMovesList share a fixed snapshot.
                            ArrayList arrayList = new ArrayList();
                            arrayList.addAll(itemAnimatorImpl.mPendingMoves);
                            itemAnimatorImpl.mMovesList.add(arrayList);
                            itemAnimatorImpl.mPendingMoves.clear();
                            PendingAnimationRunner runnable = new PendingAnimationRunner(itemAnimatorImpl, arrayList, 0);
                            // With removals present, the batch is posted on its first item view to
                            // start after removeDuration; otherwise it runs at once.
                            if (hasRemovals) {
                                View view2 = ((MoveInfo) arrayList.get(0)).holder.itemView;
                                WeakHashMap weakHashMap = ThemeTintApplier.viewCache;
                                view2.postOnAnimationDelayed(runnable, removeDuration);
                            } else {
                                runnable.run();
                            }
                        }
                        if (hasChanges) {
                            ArrayList arrayList2 = new ArrayList();
                            arrayList2.addAll(itemAnimatorImpl.mPendingChanges);
                            itemAnimatorImpl.mChangesList.add(arrayList2);
                            itemAnimatorImpl.mPendingChanges.clear();
                            PendingAnimationRunner runnable2 = new PendingAnimationRunner(itemAnimatorImpl, arrayList2, 1);
                            if (hasRemovals) {
                                View view3 = ((ChangeInfo) arrayList2.get(0)).holder.itemView;
                                WeakHashMap weakHashMap2 = ThemeTintApplier.viewCache;
                                view3.postOnAnimationDelayed(runnable2, removeDuration);
                            } else {
                                runnable2.run();
                            }
                        }
                        if (hasAdditions) {
                            ArrayList arrayList3 = new ArrayList();
                            arrayList3.addAll(itemAnimatorImpl.mPendingAdditions);
                            itemAnimatorImpl.mAdditionsList.add(arrayList3);
                            itemAnimatorImpl.mPendingAdditions.clear();
                            PendingAnimationRunner runnable3 = new PendingAnimationRunner(itemAnimatorImpl, arrayList3, 2);
                            // For example, with removals at 120 ms and moves and changes at 250
                            // ms, additions start after 120 + max(250, 250) = 370 ms. With moves
                            // alone the delay is 250 ms.
                            if (hasRemovals || hasMoves || hasChanges) {
                                long removeDelay = hasRemovals ? removeDuration : 0L;
                                long moveDelay = hasMoves ? itemAnimatorImpl.mMoveDuration : 0L;
                                long changeDelay = hasChanges ? itemAnimatorImpl.mChangeDuration : 0L;
                                View view4 = ((ItemViewHolder) arrayList3.get(0)).itemView;
                                WeakHashMap weakHashMap3 = ThemeTintApplier.viewCache;
                                view4.postOnAnimationDelayed(runnable3, removeDelay + Math.max(moveDelay, changeDelay));
                            } else {
                                runnable3.run();
                            }
                        }
                    }
                }
                // Runs even when there is no item animator or nothing is pending.
                recyclerView.q0 = false;
                return;
        }
    }
}
