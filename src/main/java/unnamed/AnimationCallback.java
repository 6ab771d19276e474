/*
 * Animator listener whose kind field picks what happens when an animation ends; the start, repeat
 * and cancel callbacks read kind but do nothing. Kind 0 restarts a KeyboardContainer's animator
 * after a 3000 ms start delay, which repeats the animation with a pause between runs. Any other
 * kind posts a DeferredTask on a RepeatingGroup's host after 1000 ms.
 */
package unnamed;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Build;

public final class AnimationCallback implements Animator.AnimatorListener {
    /**
     * For kind 0 the target is cast to KeyboardContainer, and for any other kind to
     * RepeatingGroup, so a mismatched pair throws ClassCastException.
     */
    public final int kind;
    public final Groupable target;

    public AnimationCallback(Groupable groupable, int i) {
        this.kind = i;
        this.target = groupable;
    }

    private final void skipCancel(Animator animator) {
    }

    private final void skipRepeat(Animator animator) {
    }

    private final void skipStart(Animator animator) {
    }

    private final void skipCancelDelayed(Animator animator) {
    }

    private final void skipRepeatDelayed(Animator animator) {
    }

    private final void skipStartDelayed(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        int i = this.kind;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = this.kind;
        Groupable groupable = this.target;
        switch (i) {
            case 0:
                KeyboardContainer keyboardContainer = (KeyboardContainer) groupable;
                ((ValueAnimator) keyboardContainer.animator).setStartDelay(3000L);
                // The restart is skipped when Build.FINGERPRINT equals "robolectric", which is the
                // value it has under Robolectric tests.
                if (!"robolectric".equals(Build.FINGERPRINT)) {
                    ((ValueAnimator) keyboardContainer.animator).start();
                    return;
                }
                return;
            default:
                ((RepeatingGroup) groupable).host.postDelayed(new DeferredTask(5, this), 1000L);
                return;
        }
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
        int i = this.kind;
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        int i = this.kind;
    }
}
