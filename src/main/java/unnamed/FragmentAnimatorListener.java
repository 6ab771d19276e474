/*
 * Finishes a fragment operation when its animator ends. It releases the view from the container's
 * transition, applies the final state to the view when popping or when that state is 3, marks the
 * transition info complete on its operation, and logs the end at verbose level when allowed.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class FragmentAnimatorListener extends AnimatorListenerAdapter {

    public final ViewGroup container;
    public final View view;
    public final boolean isPop;
    public final FragmentOperation operation;
    public final TransitionInfo transitionInfo;

    public FragmentAnimatorListener(ViewGroup container, View view, boolean isPop, FragmentOperation operation, TransitionInfo transitionInfo) {
        super();
        this.container = container;
        this.view = view;
        this.isPop = isPop;
        this.operation = operation;
        this.transitionInfo = transitionInfo;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        animator.getClass();
        ViewGroup viewGroup = this.container;
        View view = this.view;
        // Ends the container's transition hold on the view, so a view removed during the animation
        // can finally leave the container.
        viewGroup.endViewTransition(view);
        boolean pop = this.isPop;
        FragmentOperation operation = this.operation;
        if (pop || operation.finalState == 3) {
            int finalState = operation.finalState;
            view.getClass();
            StringJoiner2.applyState(finalState, view, viewGroup);
        }
        TransitionInfo info = this.transitionInfo;
        ((FragmentOperation) info.holder.operation).complete(info);
        if (SettingsHost.isLoggable(2)) {
            Log.v("FragmentManager", "Animator from operation " + operation + " has ended.");
        }
    }
}
