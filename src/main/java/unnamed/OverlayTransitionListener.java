/*
 * Keeps an overlay view in a container's ViewGroupOverlay only while a visibility transition's
 * animation needs it, and tags the target view with the overlay while it is shown. Animation
 * callbacks add the overlay when a reverse run starts, remove it at a forward end or a plain end,
 * and detach and reattach it across pause and resume. Transition callbacks remove an overlay that
 * is still present on cancel, and unregister this listener at the end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixlezo.accessimindreader.R;

public final class OverlayTransitionListener extends AnimatorListenerAdapter implements TransitionCallbacks {

    public final VisibilityTransition transition;

    public final ViewGroup container;

    public final View overlay;

    public final View target;

    /**
     * Starts true, so a cancel before any animation callback still removes the overlay and clears
     * the tag.
     */
    public boolean overlayAdded;

    public OverlayTransitionListener(VisibilityTransition visibilityTransition, ViewGroup viewGroup, View overlay, View target) {
        super();
        this.overlayAdded = true;
        this.transition = visibilityTransition;
        this.container = viewGroup;
        this.overlay = overlay;
        this.target = target;
    }

    @Override
    public final void onTransitionStart(SceneTransition sceneTransition) {
    }

    @Override
    public final void onTransitionPause() {
    }

    @Override
    public final void onTransitionResume() {
    }

    @Override
    public final void onTransitionEnd(SceneTransition sceneTransition) {
        sceneTransition.removeListener(this);
    }

    @Override
    public final void onTransitionCancel(SceneTransition sceneTransition) {
        if (this.overlayAdded) {
            removeOverlay();
        }
    }

    public final void removeOverlay() {
        this.target.setTag(R.id.save_overlay_view, null);
        this.container.getOverlay().remove(this.overlay);
        this.overlayAdded = false;
    }

    @Override
    public final void onAnimationEnd(Animator animator, boolean isReverse) {
        if (!isReverse) {
            removeOverlay();
        }
    }

    @Override
    public final void onAnimationPause(Animator animator) {
        // Pause detaches the view but leaves the tag and overlayAdded unchanged, so resume can put
        // it back.
        this.container.getOverlay().remove(this.overlay);
    }

    @Override
    public final void onAnimationResume(Animator animator) {
        View view = this.overlay;
        if (view.getParent() == null) {
            this.container.getOverlay().add(view);
        } else {
            // The overlay view was attached elsewhere meanwhile.
            this.transition.cancel();
        }
    }

    @Override
    public final void onAnimationStart(Animator animator, boolean isReverse) {
        if (isReverse) {
            // Reverse playback needs the overlay again, so the tag is restored and the view is
            // re-added.
            this.target.setTag(R.id.save_overlay_view, this.overlay);
            this.container.getOverlay().add(this.overlay);
            this.overlayAdded = true;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // This overload always removes the overlay, unlike the isReverse variant, which skips a
        // reverse end.
        removeOverlay();
    }
}
