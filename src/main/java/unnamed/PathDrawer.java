/*
 * Abstract strategy for drawing ShapePathData onto a Canvas. Each instance owns its own Matrix,
 * while IDENTITY_MATRIX is shared by all.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class PathDrawer {
    public static final Matrix IDENTITY_MATRIX = new Matrix();
    public final Matrix matrix = new Matrix();

    public abstract void draw(Matrix matrix, ShapePathData path, int i, Canvas canvas);
}
