/*
 * Base for items drawn through a matrix onto a canvas; each holds its own matrix beside one shared
 * identity matrix.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

public abstract class MatrixDrawable {
    public static final Matrix IDENTITY = new Matrix();
    public final Matrix matrix = new Matrix();

    public abstract void draw(Matrix matrix, PaintSpec paintFilterSpec, int alpha, Canvas canvas);
}
