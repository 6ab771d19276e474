/*
 * Animates the view in the layout's i field vertically. Action 0 slides it back to translationY 0,
 * and any other action slides it up by its own height. In both cases h() runs first, and the
 * started animator, with listener C attached, is stored in B.
 */
package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public final class ActionBarAnimationTask implements Runnable {
    public final int action;
    public final ActionBarOverlayLayout layout;

    public ActionBarAnimationTask(ActionBarOverlayLayout actionBarOverlayLayout, int i) {
        this.action = i;
        this.layout = actionBarOverlayLayout;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                ActionBarOverlayLayout actionBarOverlayLayout = layout;
                actionBarOverlayLayout.h();
                actionBarOverlayLayout.B = actionBarOverlayLayout.i.animate().translationY(0.0f).setListener(actionBarOverlayLayout.C);
                break;
            default:
                ActionBarOverlayLayout actionBarOverlayLayout2 = layout;
                actionBarOverlayLayout2.h();
                // The height is read when run executes, so a view that has not been laid out yet
                // reports 0 and does not move.
                actionBarOverlayLayout2.B = actionBarOverlayLayout2.i.animate().translationY(-layout.i.getHeight()).setListener(layout.C);
                break;
        }

    }
}
