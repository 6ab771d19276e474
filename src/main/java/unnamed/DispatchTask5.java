/*
 * Runnable that acts on a BrailleActionDispatcher's state tracker according to kind. Kind 0 calls
 * BrailleNavigator.isNavigationAvailable with the tracker's owner and false, then posts a deferred
 * action for the composing state to the dispatcher's handler if the tracker is composing. Kind 1
 * performs action 44, and every other kind performs action 46.
 */
package unnamed;

import android.os.Handler;

import java.util.Objects;

public final class DispatchTask5 implements Runnable {
    public final int kind;
    public final BrailleActionDispatcher target;

    public DispatchTask5(BrailleActionDispatcher target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        StateTracker state;
        switch (kind) {
            case 0:
                state = (StateTracker) target.stateTracker;

                BrailleNavigator.isNavigationAvailable(state.owner, false);
                if (state.isComposing()) {
                    Handler handler = (Handler) target.handler;
                    ComposingState composingState = (ComposingState) target.composingState;
                    // A missing composing state fails here with NullPointerException, before
                    // anything is posted.
                    Objects.requireNonNull(composingState);
                    // Posting runs the action later on the handler's thread, not inside this run
                    // call.
                    handler.post(new DeferredAction(17, composingState));
                }
                break;
            case 1:
                state = (StateTracker) target.stateTracker;

                state.performAction(44);
                break;
            default:
                state = (StateTracker) target.stateTracker;

                state.performAction(46);
                break;
        }
    }
}
