/*
 * Manages a view's rendering around an alpha animation. At start it may put the view on a hardware
 * layer, which it removes at the end. On a forward end or a cancel it forces the view's transition
 * alpha back to 1. On reset it stores the view's alpha in the transition_pause_alpha tag, and on
 * finish it clears that tag. The remaining event callbacks do nothing.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.ixlezo.accessimindreader.R;

public final class ViewAlphaPauseListener extends AnimatorListenerAdapter implements Listener {
    public final View view;
    public boolean layerChanged = false;

    public ViewAlphaPauseListener(View view) {
        this.view  = view;
    }

    
    
    @Override
    public final void onAnimationStart(final Animator animator) {
        // Only a view that renders overlapping content and has no layer yet is switched, and
        // layerChanged records this so the end handler undoes only this listener's own change.
        if (view.hasOverlappingRendering() && view.getLayerType() == View.LAYER_TYPE_NONE) {
            layerChanged = true;
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    
    
    @Override
    public final void onAnimationEnd(final Animator animator) {
        // Treated as a forward, non-reversed end.
        this.onAnimationEnd(animator, false);
    }

    
    
    @Override
    public final void onAnimationEnd(final Animator animator, boolean isReverse) {
        if (layerChanged) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }

        // A reversed end leaves alpha untouched, while a forward end resets it to 1.
        if (!isReverse) {
            ViewTransformCompat.impl.setTransitionAlpha(view, 1);
        }
    }

    @Override
    public final void onAnimationCancel(final Animator animator) {
        ViewTransformCompat.impl.setTransitionAlpha(view, 1);
    }

    @Override
    public final void onEvent(Event event) {

    }

    @Override
    public final void dispatch(Event event) {

    }

    @Override
    public final void onUpdate(Event event) {

    }

    @Override
    public final void onError(Event event) {

    }

    @Override
    public final void onFinish() {
        view.setTag(R.id.transition_pause_alpha, null);
    }

    @Override
    public final void onReset() {
        // A visible view keeps its current transition alpha in the tag; a view with any other
        // visibility stores 0.
        view.setTag(R.id.transition_pause_alpha,
                view.getVisibility() == View.VISIBLE ? ViewTransformCompat.impl.getTransitionAlpha(view) : 0);
    }
}
