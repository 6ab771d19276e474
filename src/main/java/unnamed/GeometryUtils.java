/*
 * Geometry helpers for box-shaped results. extractBounds picks a RotatedBox out of a
 * PresenceProto, rotatedCorners turns that box into four corner points, and boundingRect reduces a
 * point list to an axis-aligned Rect that can optionally be mapped through a Matrix.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public abstract class GeometryUtils {
    public static Rect boundingRect(List list, Matrix matrix) {
        Iterator it = list.iterator();
        // Each bound starts at the opposite extreme, so the first point sets all four. With an
        // empty list the bounds stay inverted: left and top stay Integer.MAX_VALUE, and right and
        // bottom stay Integer.MIN_VALUE.
        int i = Integer.MIN_VALUE;
        int i2 = Integer.MAX_VALUE;
        int i3 = Integer.MIN_VALUE;
        int i4 = Integer.MAX_VALUE;
        while (it.hasNext()) {
            Point point = (Point) it.next();
            i2 = Math.min(i2, point.x);
            i = Math.max(i, point.x);
            i4 = Math.min(i4, point.y);
            i3 = Math.max(i3, point.y);
        }
        RectF rectF = new RectF(i2, i4, i, i3);
        if (matrix != null) {
            // mapRect replaces the rect with the bounds of its mapped corners, so a rotating
            // matrix still yields an axis-aligned box.
            matrix.mapRect(rectF);
        }
        Rect rect = new Rect();
        rectF.round(rect);
        return rect;
    }

    public static RotatedBox extractBounds(PresenceProto presenceProto) {
        // The boxes are checked in order: primary first, then secondary, then the fallback box.
        if (presenceProto.hasPrimary()) {
            return presenceProto.getPrimary().getBox();
        }
        if (presenceProto.hasSecondary()) {
            return presenceProto.getSecondary().getBox();
        }
        return presenceProto.getFallbackBox();
    }

    public static List rotatedCorners(RotatedBox rotatedBox) {
        Point[] pointArr = new Point[4];
        // angle() is taken as degrees and converted to radians before sin and cos.
        double sin = Math.sin(Math.toRadians(rotatedBox.angle()));
        double cos = Math.cos(Math.toRadians(rotatedBox.angle()));
        // Corner 0 is the (centerX, centerY) point itself, and the box extends from it along the
        // angle. For example, angle 0, width 10, height 4 and point (5,5) give the corners (5,5),
        // (15,5), (15,9) and (5,9).
        pointArr[0] = new Point(rotatedBox.centerX(), rotatedBox.centerY());
        // The int casts truncate toward zero, so a corner can sit up to one pixel away from its
        // exact position.
        pointArr[1] = new Point((int) (rotatedBox.centerX() + (rotatedBox.width() * cos)), (int) (rotatedBox.centerY() + (rotatedBox.width() * sin)));
        pointArr[2] = new Point((int) (pointArr[1].x - (rotatedBox.height() * sin)), (int) (pointArr[1].y + (rotatedBox.height() * cos)));
        // The fourth corner completes the parallelogram as p0 - p1 + p2.
        pointArr[3] = new Point((pointArr[0].x - pointArr[1].x) + pointArr[2].x, (pointArr[0].y - pointArr[1].y) + pointArr[2].y);
        return Arrays.asList(pointArr);
    }
}
