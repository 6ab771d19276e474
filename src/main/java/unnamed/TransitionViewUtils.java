/*
 * Implements ViewTransitionBase by forwarding each call to the same-named View or ViewGroup
 * platform method, keeping no state of its own. setTransitionVisibility alone goes through
 * InsetsApiHelper, which takes the visibility before the view.
 */
package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;

/* Utility methods for view transition operations. */
public final class TransitionViewUtils extends ViewTransitionBase {
    @Override
    public final float getTransitionAlpha(View view) {
        return view.getTransitionAlpha();
    }

    @Override
    public final void setTransitionAlpha(View view, float alpha) {
        view.setTransitionAlpha(alpha);
    }

    @Override
    public final void setLeftTopRightBottom(View view, int left, int top, int right, int bottom) {
        view.setLeftTopRightBottom(left, top, right, bottom);
    }

    @Override
    public final void setTransitionVisibility(View view, int visibility) {
        InsetsApiHelper.setViewTransitionVisibility(visibility, view);
    }

    @Override
    public final void transformMatrixToGlobal(View view, Matrix matrix) {
        // Rewrites matrix in place so that it maps this view's local coordinates to on-screen
        // coordinates.
        view.transformMatrixToGlobal(matrix);
    }

    @Override
    public final void transformMatrixToLocal(ViewGroup viewGroup, Matrix matrix) {
        viewGroup.transformMatrixToLocal(matrix);
    }
}
