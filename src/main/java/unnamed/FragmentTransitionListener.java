/*
 * Finishes a fragment animator transition when its animation ends. It first ends the view
 * transition on the container. For a pop, or an operation whose final state is 3, it then applies
 * that state to the view through TypeRegistry3.applyState. In every case it tells the operation
 * listener held by the transition info that the transition is complete, and logs at verbose level
 * when enabled.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public final class FragmentTransitionListener extends AnimatorListenerAdapter {
    public final ViewGroup container;
    public final View view;

    public final boolean isPop;
    public final Operation operation;
    public final TransitionInfo transitionInfo;

    public FragmentTransitionListener(ViewGroup container2, View view2, boolean isPop2, Operation operation2, TransitionInfo transitionInfo2) {
        this.container = container2;
        this.view = view2;
        this.isPop = isPop2;
        this.operation = operation2;
        this.transitionInfo = transitionInfo2;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // The getClass call works as a null check: a null animator throws NullPointerException
        // here, before any container or view state changes.
        animator.getClass();
        this.container.endViewTransition(this.view);

        if (this.isPop ||
                this.operation.finalState == 3) {
            final Operation operation = this.operation;

            int finalState = operation.finalState;

            View view = this.view;
            view.getClass();
            final ViewGroup container = this.container;

            TypeRegistry3.applyState(finalState, view, container);
        }
        ((Operation) this.transitionInfo.operation.listener).completeTransition(this.transitionInfo);
        if (FragmentCoordinator.isLoggable(2)) {
            Log.v("FragmentManager", "Animator from operation " + this.operation + " has ended.");
        }
    }
}
