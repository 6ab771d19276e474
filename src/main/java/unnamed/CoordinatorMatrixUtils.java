package unnamed;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/* Utility methods for view matrix operations. */
public abstract class CoordinatorMatrixUtils {
    public static final ThreadLocal inverseMatrixCache = new ThreadLocal();
    public static final ThreadLocal matrixCache = new ThreadLocal();

     /* Accumulates into out the transform from a descendant view's coordinates to the parent's. The descendant need not be a direct child. */
     public static void getDescendantMatrix(CoordinatorLayout parent, View descendant, Matrix out) {
        ViewParent p = descendant.getParent();
        // The walk stops at parent, so the parent's own offset and scroll are left out. A
        // descendant outside parent walks up to the root.
        if (p instanceof View && p != parent) {
            View pv = (View) p;
            // Ancestors are handled first. Every step pre-multiplies, so the outermost transform
            // ends up applied to points last.
            getDescendantMatrix(parent, pv, out);
            out.preTranslate(-pv.getScrollX(), -pv.getScrollY());
        }
        out.preTranslate(descendant.getLeft(), descendant.getTop());
        Matrix m = descendant.getMatrix();
        if (!m.isIdentity()) {
            out.preConcat(m);
        }
    }
}
