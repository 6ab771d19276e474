/*
 * Finishes a FadingScrollbar fade. After a normal end it reads the scrollbar's fadeAnimator value:
 * at zero it returns the scrollbar to state 0; otherwise it sets animationState to 2 and redraws
 * the host view.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class ExpandAnimatorListener extends AnimatorListenerAdapter {
    public final FadingScrollbar owner;
    /**
     * Set by onAnimationCancel and cleared by the next onAnimationEnd. The animation framework
     * calls onAnimationEnd after a cancel as well, so this stops a cancelled fade from changing
     * the scrollbar state.
     */
    public boolean cancelled = false;

    public ExpandAnimatorListener(FadingScrollbar scrollbar) {
        this.owner = scrollbar;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animation) {
        this.cancelled = true;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animation) {
        if (this.cancelled) {
            this.cancelled = false;
            return;
        }
        FadingScrollbar scrollbar = this.owner;
        if (((Float) scrollbar.fadeAnimator.getAnimatedValue()).floatValue() == 0.0f) {
            scrollbar.animationState = 0;
            scrollbar.setState(0);
            return;
        }
        scrollbar.animationState = 2;
        scrollbar.hostView.invalidate();
    }
}
