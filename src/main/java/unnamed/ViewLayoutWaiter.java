/*
 * Waits for a view to appear after layout, then unregisters itself and runs a follow-up once. Kind
 * 0 watches an overlay's primary view and runs a Runnable. Kind 1 watches its secondary view and
 * runs a FlowOutputRunnable. Any other kind fires on the first layout of a frame layout and tells
 * the reader listener held by the payload's handler that the view is ready.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public final class ViewLayoutWaiter implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int kind;
    public final Object target;
    public final Object payload;

    public ViewLayoutWaiter(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onGlobalLayout() {
        int kind = this.kind;
        Object payload = this.payload;
        Object target = this.target;
        switch (kind) {
            case 0: {
                OverlayHolder c = ((OverlayHolder) target);
                View primary = c.primaryView;
                // Until the view exists and is shown, the listener stays registered and checks
                // again on every later layout pass; removing it before running keeps the follow-up
                // to one call.
                if (primary != null && primary.isShown()) {
                    c.primaryView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    final Runnable runnable = (Runnable) payload;
                    runnable.run();
                }
                return;
            }
            case 1: {
                final OverlayHolder c2 = (OverlayHolder) target;
                View secondary = c2.secondaryView;
                if (secondary != null && secondary.isShown()) {
                    c2.secondaryView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                	final FlowOutputRunnable flowOutputRunnable = (FlowOutputRunnable) payload;
                    flowOutputRunnable.run();
                }
                return;
            }
            default:
                ((SingleChildFrameLayout) target).getViewTreeObserver().
                        removeOnGlobalLayoutListener(this);
                ((BrailleImeReaderListener) (((MultiActionHandler) payload).target))
                        .onViewReady();
                return;
        }
    }
}
