/*
 * Adapts the platform ScrollFeedbackProvider to ScrollFeedbackHandler for a NestedScrollView: the
 * provider is created once per wrapper, and both scroll callbacks are passed through with their
 * arguments unchanged.
 */
package unnamed;

import android.view.ScrollFeedbackProvider;

import androidx.core.widget.NestedScrollView;

public final class ScrollFeedbackWrapper implements ScrollFeedbackHandler {

    public final ScrollFeedbackProvider feedbackProvider;

    public ScrollFeedbackWrapper(NestedScrollView view) {
        feedbackProvider = ScrollFeedbackProvider.createProvider(view);
    }

    @Override
    public final void onScrollLimit(int direction, int axis, int source, boolean isMaxEdge) {
        feedbackProvider.onScrollLimit(direction, axis, source, isMaxEdge);
    }

    @Override
    public final void onScrollProgress(int direction, int axis, int source, int deltaInPixels) {
        feedbackProvider.onScrollProgress(direction, axis, source, deltaInPixels);
    }

}
