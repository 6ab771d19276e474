/*
 * Starts one batch of pending item animations for ItemAnimatorImpl, chosen by kind: moves, changes
 * or additions. Each item's view gets a ViewPropertyAnimator with the owner's duration for that
 * kind, and its holder is recorded in the owner's matching running list before the animation
 * starts. A listener that holds the owner, holder and view is attached to each animation. When
 * every item in the batch has been started, the batch is emptied and dropped from the owner's list
 * of pending batches.
 */
package unnamed;

import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Iterator;

public final class PendingAnimationsRunner implements Runnable {

    // 0 = moves, 1 = changes, otherwise additions.
    public final int kind;

    public final ItemAnimatorImpl animator;

    /**
     * The batch this runner drains; it is also held in one of the owner's pending lists and is
     * removed from there at the end of run.
     */
    public final ArrayList items;

    public PendingAnimationsRunner(ItemAnimatorImpl itemAnimator, ArrayList arrayList, int i) {
        this.kind = i;
        this.animator = itemAnimator;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        int i = this.kind;
        ArrayList arrayList = this.items;
        ItemAnimatorImpl owner = this.animator;
        switch (i) {
            case 0:
                Iterator moves = arrayList.iterator();
                while (moves.hasNext()) {
                    MoveInfo moveInfo = (MoveInfo) moves.next();
                    ItemViewHolder holder = moveInfo.holder;
                    int fromX = moveInfo.fromX;
                    int fromY = moveInfo.fromY;
                    int toX = moveInfo.toX;
                    int toY = moveInfo.toY;
                    owner.getClass();
                    View view = holder.itemView;
                    // e.g. from (10, 20) to (10, 50) gives deltaX 0 and deltaY 30, so only
                    // translationY is animated back to 0.
                    int deltaX = toX - fromX;
                    int deltaY = toY - fromY;
                    if (deltaX != 0) {
                        view.animate().translationX(0.0f);
                    }
                    if (deltaY != 0) {
                        view.animate().translationY(0.0f);
                    }
                    ViewPropertyAnimator animation = view.animate();
                    // Recorded as running before start; the listener also gets both deltas and the
                    // animator.
                    owner.mMoveAnimations.add(holder);
                    animation.setDuration(owner.mMoveDuration).setListener(new MoveAnimationListener(owner, holder, deltaX, view, deltaY, animation)).start();
                }
                // Cleared and removed from mMovesList only after every move in the batch has
                // started.
                arrayList.clear();
                owner.mMovesList.remove(arrayList);
                return;
            case 1:
                Iterator changes = arrayList.iterator();
                while (changes.hasNext()) {
                    ChangeInfo changeInfo = (ChangeInfo) changes.next();
                    ArrayList changeAnimations = owner.mChangeAnimations;
                    long duration = owner.mChangeDuration;
                    ItemViewHolder oldHolder = changeInfo.oldHolder;
                    View oldView = oldHolder == null ? null : oldHolder.itemView;
                    ItemViewHolder newHolder = changeInfo.newHolder;
                    View newView = newHolder != null ? newHolder.itemView : null;
                    // The old view slides by the move offset and fades to alpha 0, while the new
                    // view returns to translation 0 and fades in to 1; both holders go into
                    // mChangeAnimations, and the last listener argument tells the two sides apart.
                    if (oldView != null) {
                        ViewPropertyAnimator oldAnimation = oldView.animate().setDuration(duration);
                        changeAnimations.add(changeInfo.oldHolder);
                        oldAnimation.translationX(changeInfo.toX - changeInfo.fromX);
                        oldAnimation.translationY(changeInfo.toY - changeInfo.fromY);
                        oldAnimation.alpha(0.0f).setListener(new ChangeAnimationListener(owner, changeInfo, oldAnimation, oldView, 0)).start();
                    }
                    if (newView != null) {
                        ViewPropertyAnimator newAnimation = newView.animate();
                        changeAnimations.add(changeInfo.newHolder);
                        newAnimation.translationX(0.0f).translationY(0.0f).setDuration(duration).alpha(1.0f).setListener(new ChangeAnimationListener(owner, changeInfo, newAnimation, newView, 1)).start();
                    }
                }
                arrayList.clear();
                owner.mChangesList.remove(arrayList);
                return;
            default:
                Iterator additions = arrayList.iterator();
                while (additions.hasNext()) {
                    ItemViewHolder holder = (ItemViewHolder) additions.next();
                    owner.getClass();
                    View view = holder.itemView;
                    // Each added view fades in to alpha 1 over mAddDuration, with its holder
                    // recorded in mAddAnimations first.
                    ViewPropertyAnimator animation = view.animate();
                    owner.mAddAnimations.add(holder);
                    animation.alpha(1.0f).setDuration(owner.mAddDuration).setListener(new AddAnimationListener(owner, holder, view, animation)).start();
                }
                arrayList.clear();
                owner.mAdditionsList.remove(arrayList);
                return;
        }
    }
}
