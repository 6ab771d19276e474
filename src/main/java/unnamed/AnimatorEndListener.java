/*
 * Animator listener whose mode field picks its behaviour; only the end of an animation does
 * anything. In mode 0 it restarts the PulseHolder animator after a 3000 ms start delay. In any
 * other mode it posts a DispatchTask2 on the PulseAnimator view after one second.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;

public final class AnimatorEndListener implements Animator.AnimatorListener {
    public final int mode;

    public final AnimationOwner target;

    private void ignoreStart(Animator animation) {
    }
    private void ignoreEnd(Animator animation) {
    }
    private void ignoreCancel(Animator animation) {
    }
    private void ignoreRepeat(Animator animation) {
    }
    private void ignorePause(Animator animation) {
    }
    private void ignoreResume(Animator animation) {
    }
    @Override
    public final void onAnimationCancel(Animator animation) {
        switch (mode) {
            default:
                return;
        }
    }

    /**
     * The caller must pass a PulseHolder for mode 0 and a PulseAnimator for any other mode, or
     * onAnimationEnd fails its cast.
     */
    public AnimatorEndListener(AnimationOwner target, int i) {
        mode = i;
        this.target = target;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            default:
                ((PulseAnimator) target).view.postDelayed(new DispatchTask2(18, this), 1000L);
                return;
            case 0:
                PulseHolder holder = (PulseHolder) target;
                ((ValueAnimator) holder.animator).setStartDelay(3000L);
                // Robolectric sets this fingerprint, so test runs never restart the animation
                // loop.
                if (!"robolectric".equals(Build.FINGERPRINT))
                    ((ValueAnimator) holder.animator).start();
                return;
        }
    }
    @Override
    public final void onAnimationRepeat(Animator animation) {
        switch (mode) {
            default:
                return;
        }
    }
    @Override
    public final void onAnimationStart(Animator animation) {
        switch (mode) {
            default:
                return;
        }
    }


}
