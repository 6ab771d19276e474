/*
 * Listens to a ViewPropertyAnimator for a recycler item holder and reports completion to the
 * owner. The constructor used picks mode 0 or 1 by argument order. On end both modes clear the
 * animator listener, call owner.c(holder), drop the holder from a pending list and call owner.i();
 * mode 0 removes it from owner.q and resets alpha, mode 1 removes it from owner.o. A cancelled
 * mode 1 animation also resets alpha.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimationListener extends AnimatorListenerAdapter {
    public final RecyclerAnimationOwner owner;
    public final int mode;
    public final ViewPropertyAnimator animator;
    public final e82 holder;
    public final View view;

    /**
     * The argument order holder, animator, view selects mode 0.
     */
    public ViewAnimationListener(RecyclerAnimationOwner owner, e82 holder, ViewPropertyAnimator animator, View view) {
        mode = 0;
        this.owner = owner;
        this.holder = holder;
        this.animator = animator;
        this.view = view;
    }

    /**
     * Swapping the view and animator arguments selects mode 1.
     */
    public ViewAnimationListener(RecyclerAnimationOwner owner, e82 holder, View view, ViewPropertyAnimator animator) {
        mode = 1;
        this.owner = owner;
        this.holder = holder;
        this.view = view;
        this.animator = animator;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        switch (mode) {
            case 1:
                view.setAlpha(1.0f);
                return;
            default:
                super.onAnimationCancel(animator);
                return;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        int i = mode;
        e82 holder = this.holder;
        RecyclerAnimationOwner owner = this.owner;
        ViewPropertyAnimator animator2 = this.animator;
        switch (i) {
            case 0:
                // The view's ViewPropertyAnimator is reused, so the listener is cleared to keep it
                // from firing on later animations of the same view.
                animator2.setListener(null);
                view.setAlpha(1.0f);
                // The holder is reported before it leaves q, and i() runs last, after the list is
                // updated.
                owner.c(holder);
                owner.q.remove(holder);
                owner.i();
                break;
            default:
                animator2.setListener(null);
                owner.c(holder);
                owner.o.remove(holder);
                owner.i();
                break;
        }
    }

    @Override
    public final void onAnimationStart(Animator animator) {
        switch (mode) {
            case 0:
                // Only checks that owner is non-null; nothing else happens on start.
                owner.getClass();
                break;
            default:
                owner.getClass();
                break;
        }
    }
}
