/*
 * A straight stroke piece from a start point to an end point; the extractor functions read its
 * ends and their horizontal and vertical extents.
 */
package unnamed;

import android.graphics.PointF;

public class Segment {
    public final PointF start;
    public final PointF end;

    public Segment(PointF start, PointF end) {
        this.start = start;
        this.end = end;
    }
}
