/*
 * Lets a view be dragged only sideways, fades it as it moves away from where the drag began, and
 * on release either settles it back or sends it one full width off to one side. onViewCaptured
 * records the start position in originLeft, which the alpha, clamping and release code all measure
 * against. activePointerId holds one pointer from capture until release. After settling starts, a
 * DispatchTask is posted that carries the dismiss decision.
 */
package unnamed;

import android.view.View;
import android.view.ViewParent;

import com.google.android.material.behavior.SwipeDismissBehavior;

/**
 * The drag-helper callback used by [behavior].
 */
public final class SwipeDismissDragCallback extends DragHelperCallback
{
    /** The view's left edge at the start of the current gesture. */
    public int originLeft;

    /** The behavior owning this drag callback. */
    public final SwipeDismissBehavior behavior;

    /** The pointer currently tracked by the drag helper. */
    public int activePointerId;

    /**
     * Creates a callback for [behavior].
     */
    public SwipeDismissDragCallback(SwipeDismissBehavior behavior)
    {
        this.behavior = behavior;
        // -1 means no pointer is tracked, so the next capture may use any pointer.
        activePointerId = -1;
    }

    @Override
    public final boolean tryCaptureView(View child, int pointerId)
    {
        // While a pointer is tracked, no other pointer can take the view; the behavior still
        // decides whether this child may be swiped at all.
        return (this.activePointerId == -1 || this.activePointerId == pointerId)
                && behavior.canSwipeDismissView(child);
    }

    @Override
    public final void onViewCaptured(View capturedChild, int activePointerId)
    {
        this.activePointerId = activePointerId;
        originLeft = capturedChild.getLeft();
        ViewParent parent = capturedChild.getParent();
        if (parent != null)
        {
            // The flag is raised only around the parent call, so the behavior can tell that this
            // disallow-intercept request comes from its own callback.
            behavior.requestingDisallowInterceptTouchEvent = true;
            parent.requestDisallowInterceptTouchEvent(true);
            behavior.requestingDisallowInterceptTouchEvent = false;
        }
    }

    @Override
    public final void onViewDragStateChanged(int state)
    {
    }

    @Override
    public final void onViewPositionChanged(View changedView, int left, int top)
    {
        // Example with width 400 and fractions 0.1 and 0.6: fading runs from 40 px to 240 px, so a
        // 140 px swipe gives alpha 1 - 100/200 = 0.5.
        float startAlphaSwipeDistance = changedView.getWidth() * behavior.alphaStartSwipeDistance;
        float endAlphaSwipeDistance = changedView.getWidth() * behavior.alphaEndSwipeDistance;
        float swipeDistance = Math.abs(left - originLeft);
        if (swipeDistance <= startAlphaSwipeDistance)
        {
            changedView.setAlpha(1.0f);
        }
        else if (swipeDistance >= endAlphaSwipeDistance)
        {
            changedView.setAlpha(0.0f);
        }
        else
        {
            float alpha =
                    Math.min(
                            Math.max(0.0f, 1.0f - (swipeDistance - startAlphaSwipeDistance) / (endAlphaSwipeDistance - startAlphaSwipeDistance)),
                            1.0f);
            changedView.setAlpha(alpha);
        }
    }

    @Override
    public final void onViewReleased(View child, float xvel, float yvel)
    {
        activePointerId = -1;
        int childWidth = child.getWidth();
        int targetLeft;
        boolean shouldDismiss = false;
        // A fling decides by direction alone; a fling against the allowed direction, or an unknown
        // direction value, leaves shouldDismiss false.
        if (xvel != 0.0f)
        {
            boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
            int direction = behavior.swipeDirection;
            if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
            {
                shouldDismiss = true;
            }
            else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
            {
                shouldDismiss = isRtl ? xvel < 0.0f : xvel > 0.0f;
            }
            else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START)
            {
                shouldDismiss = isRtl ? xvel > 0.0f : xvel < 0.0f;
            }
        }
        else
        {
            int distance = child.getLeft() - originLeft;
            // With no velocity, the view must have moved half its width: width 300 gives 150, so a
            // drag of -160 dismisses and one of 120 does not.
            int thresholdDistance = Math.round(child.getWidth() * 0.5f);
            shouldDismiss = Math.abs(distance) >= thresholdDistance;
        }
        if (shouldDismiss)
        {
            // Both targets lie one full width from the start, so the view ends clear of its
            // original slot.
            int outOfBoundsLeft = originLeft - childWidth;
            int outOfBoundsRight = originLeft + childWidth;
            boolean dismissToLeft;
            // A leftward fling always goes left; otherwise the side the view now sits on wins, so
            // a slow drag right that crosses the threshold is sent right.
            if (xvel < 0.0f)
            {
                dismissToLeft = true;
            }
            else
            {
                int curLeft = child.getLeft();
                dismissToLeft = curLeft < originLeft;
            }
            targetLeft = dismissToLeft ? outOfBoundsLeft : outOfBoundsRight;
        }
        else
        {
            targetLeft = originLeft;
        }
        // DispatchTask is posted when the helper reports that settling has started, or when a
        // dismissed view already sits at its target, and it receives the dismiss decision.
        if (behavior.viewDragHelper.settleCapturedViewAt(targetLeft, child.getTop()))
        {
            child.postOnAnimation(new DispatchTask(behavior, child, shouldDismiss));
        }
        else if (shouldDismiss)
        {
            child.postOnAnimation(new DispatchTask(behavior, child, true));
        }
    }

    @Override
    public final int clampViewPositionHorizontal(int left, View child)
    {
        // Example: left-to-right layout, START_TO_END, originLeft 0 and width 300 give the range
        // [0, 300], so a drag to -50 stays at 0; right-to-left layout mirrors the allowed side.
        boolean isRtl = child.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        int min;
        int max;
        int direction = behavior.swipeDirection;
        if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_ANY)
        {
            min = originLeft - child.getWidth();
            max = originLeft + child.getWidth();
        }
        else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END)
        {
            if (isRtl)
            {
                min = originLeft - child.getWidth();
                max = originLeft;
            }
            else
            {
                min = originLeft;
                max = originLeft + child.getWidth();
            }
        }
        else if (direction == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START)
        {
            if (isRtl)
            {
                min = originLeft;
                max = originLeft + child.getWidth();
            }
            else
            {
                min = originLeft - child.getWidth();
                max = originLeft;
            }
        }
        else
        {
            // An unknown direction value allows either side, like SWIPE_DIRECTION_ANY.
            min = originLeft - child.getWidth();
            max = originLeft + child.getWidth();
        }
        return Math.min(Math.max(min, left), max);
    }

    @Override
    public final int clampViewPositionVertical(int top, View child)
    {
        // Returning the current top keeps the view from moving vertically.
        return child.getTop();
    }

    @Override
    public final int getViewHorizontalDragRange(View child)
    {
        // A nonzero range lets the drag helper treat the view as draggable sideways.
        return child.getWidth();
    }
}
