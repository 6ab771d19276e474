package unnamed;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.Size;

/**
 * Maps a braille calibration point saved in landscape onto the current portrait screen: the
 * inverse of CalibrationJson's portrait-to-landscape rotation.
 */
public abstract class CoordinateMapper {
    /**
     * The point is scaled first, then rotated by -90 degrees, then moved down by the current
     * height. Example: saved 2000x1000, current 800x1600, so both scales are 0.8. (1750,125)
     * becomes (1400,100), then (100,-1400), then (100,200).
     */
    public static PointF transformPoint(PointF point, Size savedSize, Size size) {
        Matrix matrix = new Matrix();
        matrix.preRotate(-90.0f);
        matrix.postTranslate(0.0f, size.getHeight());
        matrix.preScale((float) size.getHeight() / savedSize.getWidth(), (float) size.getWidth() / savedSize.getHeight());
        float[] mapped = new float[2];
        matrix.mapPoints(mapped, 0, new float[]{point.x, point.y}, 0, 1);
        return new PointF(mapped[0], mapped[1]);
    }
}
