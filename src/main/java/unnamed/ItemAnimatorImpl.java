/*
 * Manages item view animations in stages. animateMove and animateChange offset a view so it still
 * appears at its old position, then queue a record in the pending lists. endAnimation pulls one
 * holder out of every pending, batched and running list and returns its view to rest (zero
 * translation, full alpha). runPendingAnimations finishes all queued work at once instead of
 * animating it. Every path that ends a holder's work calls dispatchAnimationFinished for it, and
 * isRunning reports whether any list still holds work. prepareForRemoval must run before a new
 * offset is applied, because ending earlier work resets translation and alpha.
 */
package unnamed;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;

import java.util.ArrayList;

public final class ItemAnimatorImpl extends BaseItemAnimator {
    /**
     * Filled lazily by prepareForRemoval and then shared by every instance.
     */
    public static TimeInterpolator sDefaultInterpolator;

    /**
     * mAdditionsList, mMovesList and mChangesList hold batches, each an ArrayList of entries.
     * endAnimation drops a batch once it becomes empty.
     */
    public ArrayList mAdditionsList;
    /**
     * mAddAnimations, mChangeAnimations, mMoveAnimations and mRemoveAnimations hold holders whose
     * view animators runPendingAnimations cancels and endAnimation removes.
     */
    public ArrayList mAddAnimations;
    public ArrayList mChangeAnimations;
    public ArrayList mChangesList;
    public ArrayList mMoveAnimations;
    public ArrayList mMovesList;
    /**
     * Pending changes and moves hold ChangeInfo and MoveInfo records; pending additions and
     * removals hold holders directly. runPendingAnimations empties all four.
     */
    public ArrayList mPendingAdditions;
    public ArrayList mPendingChanges;
    public ArrayList mPendingMoves;
    public ArrayList mPendingRemovals;
    public ArrayList mRemoveAnimations;
    public boolean mSomeFlag;

    @Override
    public final boolean animateChange(ItemViewHolder oldHolder, ItemViewHolder newHolder, ItemHolderInfo preInfo, ItemHolderInfo postInfo)
    {
        int fromLeft = preInfo.left;
        int fromTop = preInfo.top;
        int toLeft;
        int toTop;
        // An invalid new holder keeps the target equal to the start, so the change has no
        // displacement.
        if(newHolder.isInvalid())
        {
            toLeft = preInfo.left;
            toTop = preInfo.top;
        } else
        {
            toLeft = postInfo.left;
            toTop = postInfo.top;
        }
        // The same holder on both sides is only a position change, so it is handled as a move.
        if(oldHolder == newHolder)
        {
            return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
        } else
        {
            View oldView = oldHolder.itemView;
            // Read before prepareForRemoval, because ending running work can reset translation and
            // alpha. The saved values are restored afterwards so the old view stays where it is
            // drawn now.
            float prevTranslationX = oldView.getTranslationX();
            float prevTranslationY = oldView.getTranslationY();
            float prevAlpha = oldView.getAlpha();
            prepareForRemoval(oldHolder);
            oldView.setTranslationX(prevTranslationX);
            oldView.setTranslationY(prevTranslationY);
            oldView.setAlpha(prevAlpha);
            View newView = newHolder.itemView;
            prepareForRemoval(newHolder);
            // Places the new view over the old one's drawn position. With fromLeft 0, toLeft 100
            // and prevTranslationX 10, the translation is -(100 - 0 - 10) = -90, which draws it at
            // 10, where the old view sits.
            newView.setTranslationX(-(int)(toLeft - fromLeft - prevTranslationX));
            newView.setTranslationY(-(int)(toTop - fromTop - prevTranslationY));
            newView.setAlpha(0.0F);
            ArrayList pendingChanges = mPendingChanges;
            ChangeInfo changeInfo = new ChangeInfo();
            changeInfo.oldHolder = oldHolder;
            changeInfo.newHolder = newHolder;
            changeInfo.fromLeft = fromLeft;
            changeInfo.fromTop = fromTop;
            changeInfo.toLeft = toLeft;
            changeInfo.toTop = toTop;
            pendingChanges.add(changeInfo);
            return true;
        }
    }

    @Override
    public final void endAnimation(ItemViewHolder holder)
    {
        int i;
        ArrayList additionsList;
        ArrayList movesList;
        ArrayList changesList;
        View view;
        additionsList = mAdditionsList;
        movesList = mMovesList;
        changesList = mChangesList;
        view = holder.itemView;
        // Cancels the view's property animator first so it cannot overwrite the resets below.
        view.animate().cancel();
        ArrayList pendingMoves = mPendingMoves;
        // Loops run from the end so that remove(i) does not shift entries not yet visited. Every
        // pending move for this holder is removed, not only the first.
        for(i = pendingMoves.size() - 1; i >= 0; i--)
        {
            if(((MoveInfo)pendingMoves.get(i)).holder != holder)
            {
                continue;
            }
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            dispatchAnimationFinished(holder);
            pendingMoves.remove(i);
        }

        // A ChangeInfo leaves the pending list only after both of its holders are cleared.
        endChangeAnimationsFor(mPendingChanges, holder);
        // remove(Object) returns true only if the holder was queued, so the finish callback fires
        // once for each queue it was found in.
        if(mPendingRemovals.remove(holder))
        {
            view.setAlpha(1.0F);
            dispatchAnimationFinished(holder);
        }
        if(mPendingAdditions.remove(holder))
        {
            view.setAlpha(1.0F);
            dispatchAnimationFinished(holder);
        }
        // Batched changes are handled the same way, and batches left empty are discarded.
        i = changesList.size() - 1;
        while(i >= 0)
        {
            ArrayList changes = (ArrayList)changesList.get(i);
            endChangeAnimationsFor(changes, holder);
            if(changes.isEmpty())
            {
                changesList.remove(i);
            }
            i--;
        }
        for(int j = movesList.size() - 1; j >= 0; j--)
        {
            ArrayList moves = (ArrayList)movesList.get(j);
            i = moves.size() - 1;
            while(i >= 0)
            {
                if(((MoveInfo)moves.get(i)).holder != holder)
                {
                    i--;
                    continue;
                }
                view.setTranslationY(0.0F);
                view.setTranslationX(0.0F);
                dispatchAnimationFinished(holder);
                moves.remove(i);
                if(moves.isEmpty())
                {
                    movesList.remove(j);
                }
                // Within each move batch only the first entry for this holder is ended; the scan
                // then continues with the next batch.
                break;
            }
        }

        for(i = additionsList.size() - 1; i >= 0; i--)
        {
            ArrayList additions = (ArrayList)additionsList.get(i);
            if(!additions.remove(holder))
            {
                continue;
            }
            view.setAlpha(1.0F);
            dispatchAnimationFinished(holder);
            if(additions.isEmpty())
            {
                additionsList.remove(i);
            }
        }

        // The running lists are cleared without a finish callback. dispatchFinishedWhenDone then
        // checks whether all work is finished.
        mRemoveAnimations.remove(holder);
        mAddAnimations.remove(holder);
        mChangeAnimations.remove(holder);
        mMoveAnimations.remove(holder);
        dispatchFinishedWhenDone();
    }

    @Override
    public final boolean isRunning()
    {
        // Batch lists count as busy while they hold any batch, even an empty one.
        return !mPendingAdditions.isEmpty() || !mPendingChanges.isEmpty() || !mPendingMoves.isEmpty() || !mPendingRemovals.isEmpty() || !mMoveAnimations.isEmpty() || !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty() || !mChangeAnimations.isEmpty() || !mMovesList.isEmpty() || !mAdditionsList.isEmpty() || !mChangesList.isEmpty();
    }

    /**
     * Cancels each holder's view animator but leaves the holder in the list.
     */
    public static void cancelAnimations(ArrayList holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            ((ItemViewHolder) holders.get(i)).itemView.animate().cancel();
        }
    }

    public final boolean animateMove(ItemViewHolder holder, int fromX, int fromY, int toX, int toY)
    {
        View view;
        int deltaX;
        int deltaY;
        view = holder.itemView;
        // Adds the current translation so the move starts where the view is drawn, read before
        // prepareForRemoval can reset it. Example: fromX 0 with translationX 20 and toX 50 gives
        // fromX 20, deltaX 30 and translationX -30, so the view still shows at 20.
        fromX = fromX + (int)view.getTranslationX();
        fromY = fromY + (int)holder.itemView.getTranslationY();
        prepareForRemoval(holder);
        deltaX = toX - fromX;
        deltaY = toY - fromY;
        // With no displacement, the holder is reported finished at once, and false tells the
        // caller nothing was queued.
        if(deltaX == 0 && deltaY == 0)
        {
            dispatchAnimationFinished(holder);
            return false;
        }
        // An axis with no change keeps whatever translation prepareForRemoval left.
        if (deltaX != 0)
            view.setTranslationX(-deltaX);
        if (deltaY != 0)
            view.setTranslationY(-deltaY);
        ArrayList pendingMoves = mPendingMoves;
        MoveInfo moveInfo = new MoveInfo();
        moveInfo.holder = holder;
        moveInfo.fromLeft = fromX;
        moveInfo.fromTop = fromY;
        moveInfo.toLeft = toX;
        moveInfo.toTop = toY;
        pendingMoves.add(moveInfo);
        return true;
    }

    public final void dispatchFinishedWhenDone()
    {
        // Acts only when isRunning finds every list empty, so it can be called after each removal
        // without acting early.
        if (!isRunning()) {
            ArrayList listeners = this.finishedListeners;
            if (listeners.size() <= 0) {
                listeners.clear();
            } else {
                listeners.get(0).getClass();
                ErrorReporter.report();
            }
        }
    }

    public final void endChangeAnimationsFor(ArrayList changes, ItemViewHolder holder)
    {
        for (int j = changes.size() - 1; j >= 0; j--)
        {
            ChangeInfo changeInfo = (ChangeInfo)changes.get(j);
            // An entry is dropped only when this call cleared a holder and both sides are now
            // null. An entry that still holds its other holder stays in the list.
            if (endChangeAnimation(changeInfo, holder) && changeInfo.oldHolder == null && changeInfo.newHolder == null)
            {
                changes.remove(changeInfo);
            }
        }

    }

    public final boolean endChangeAnimation(ChangeInfo changeinfo, ItemViewHolder itemViewHolder)
    {
        // newHolder is checked first, so one call clears at most one side. A holder in neither
        // side leaves both the entry and the view untouched and returns false.
        if (changeinfo.newHolder == itemViewHolder)
            changeinfo.newHolder = null;
        else
        if (changeinfo.oldHolder == itemViewHolder)
            changeinfo.oldHolder = null;
        else
            return false;
        View newView = itemViewHolder.itemView;
        newView.setAlpha(1.0F);
        newView = itemViewHolder.itemView;
        newView.setTranslationX(0.0F);
        newView.setTranslationY(0.0F);
        dispatchAnimationFinished(itemViewHolder);
        return true;
    }

    public final void prepareForRemoval(ItemViewHolder holder)
    {
        if(sDefaultInterpolator == null)
        {
            sDefaultInterpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(sDefaultInterpolator);
        // Ends anything queued or in flight for the holder, which is why callers read its
        // translation before calling this.
        endAnimation(holder);
    }

    @Override
    public final void runPendingAnimations()
    {
        // Nothing is animated here. Every pending move, removal, addition and change jumps to its
        // end state and is reported finished, leaving the pending lists empty.
        ArrayList pendingChanges = mPendingChanges;
        ArrayList changesList = mChangesList;
        ArrayList additionsList = mAdditionsList;
        ArrayList movesList = mMovesList;
        ArrayList pendingAdditions = mPendingAdditions;
        ArrayList pendingRemovals = mPendingRemovals;
        ArrayList pendingMoves = mPendingMoves;
        for (int i = pendingMoves.size() - 1; i >= 0; i--) {
            MoveInfo moveInfo = (MoveInfo) pendingMoves.get(i);
            View view = moveInfo.holder.itemView;
            view.setTranslationY(0.0F);
            view.setTranslationX(0.0F);
            dispatchAnimationFinished(moveInfo.holder);
            pendingMoves.remove(i);
        }
        // Removals are reported finished without any change to the view.
        for (int i = pendingRemovals.size() - 1; i >= 0; i--) {
            ItemViewHolder holder = (ItemViewHolder) pendingRemovals.get(i);
            dispatchAnimationFinished(holder);
            pendingRemovals.remove(i);
        }
        for (int i = pendingAdditions.size() - 1; i >= 0; i--) {
            ItemViewHolder holder = (ItemViewHolder) pendingAdditions.get(i);
            View view = holder.itemView;
            view.setAlpha(1.0F);
            dispatchAnimationFinished(holder);
            pendingAdditions.remove(i);
        }
        ChangeInfo changeInfo;
        for (int i = pendingChanges.size() - 1; i >= 0; i--) {
            changeInfo = (ChangeInfo) pendingChanges.get(i);
            if (changeInfo.oldHolder != null) {
                ItemViewHolder oldHolder = changeInfo.oldHolder;
                endChangeAnimation(changeInfo, oldHolder);
            }
            if (changeInfo.newHolder != null) {
                ItemViewHolder newHolder = changeInfo.newHolder;
                endChangeAnimation(changeInfo, newHolder);
            }
        }
        pendingChanges.clear();
        // Batches and running animations are handled only if work remains after the pending lists
        // are drained. Batched moves, additions and changes end the same way, and running view
        // animators are cancelled.
        if (this.isRunning()) {
            int i = movesList.size() - 1;
            while (i >= 0) {
                ArrayList moves = (ArrayList) movesList.get(i);
                for (int j = moves.size() - 1; j >= 0; j--) {
                    MoveInfo moveInfo = (MoveInfo) moves.get(j);
                    View view = moveInfo.holder.itemView;
                    view.setTranslationY(0.0F);
                    view.setTranslationX(0.0F);
                    dispatchAnimationFinished(moveInfo.holder);
                    moves.remove(j);
                    if(moves.isEmpty()) {
                        movesList.remove(moves);
                    }
                }
                --i;
            }
            i = additionsList.size() - 1;
            while (i >= 0) {
                ArrayList additions = (ArrayList) additionsList.get(i);
                for (int j = additions.size() - 1; j >= 0; j--) {
                    ItemViewHolder holder = (ItemViewHolder) additions.get(j);
                    View view = holder.itemView;
                    view.setAlpha(1.0F);
                    dispatchAnimationFinished(holder);
                    additions.remove(j);
                    if(additions.isEmpty()) {
                        additionsList.remove(additions);
                    }
                }
                --i;
            }
            i = changesList.size() - 1;
            while (i >= 0) {
                ArrayList changes = (ArrayList) changesList.get(i);
                int j = changes.size() - 1;
                while (j >= 0) {
                    changeInfo = (ChangeInfo) changes.get(j);
                    if (changeInfo.oldHolder != null) {
                        ItemViewHolder oldHolder = changeInfo.oldHolder;
                        endChangeAnimation(changeInfo, oldHolder);
                    }
                    if (changeInfo.newHolder != null) {
                        ItemViewHolder newHolder = changeInfo.newHolder;
                        endChangeAnimation(changeInfo, newHolder);
                    }
                    changes.remove(j);
                    if(changes.isEmpty()) {
                        changesList.remove(changes);
                    }
                    --j;
                }
                --i;
            }
            this.cancelAnimations(mRemoveAnimations);
            this.cancelAnimations(mMoveAnimations);
            this.cancelAnimations(mAddAnimations);
            this.cancelAnimations(mChangeAnimations);
            ArrayList listeners = this.finishedListeners;
            if (listeners.size() <= 0) {
                listeners.clear();
            } else {
                listeners.get(0).getClass();
                ErrorReporter.report();
            }
        }
    }
}
