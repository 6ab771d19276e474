/*
 * Abstract base for measuring views along one layout axis: subclasses answer the start, end, size
 * and padding queries, and offsetChildren shifts the children. createOrientationHelper picks the
 * axis, and the two constructors suit different hosts.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

public abstract class OrientationHelper {
    public int mLastTotalSpace;
    public final Object host;
    public final Object helperBounds;

    public abstract int getDecoratedStart(View view);

    public abstract int getDecoratedEnd(View view);

    public abstract int getDecoratedMeasurement(View view);

    public abstract int getDecoratedMeasurementInOther(View view);

    public abstract int getStartAfterPadding();

    public abstract int getEndAfterPadding();

    public abstract int getTotalSpace();

    public abstract int getStartPadding();

    public abstract int getEndPadding();

    public abstract int getMode();

    public abstract int getModeInOther();

    public abstract int getViewMeasurement(View view);

    public abstract int getViewMeasurementInOther(View view);

    public abstract void offsetChildren(int i);

    public static OrientationHelper createOrientationHelper(LayoutManagerBase layoutManager, int orientation) {
        // Orientation 0 and 1 each get an AxisOrientationHelper for that axis. Any other value
        // reports "invalid orientation" through checkArgument and returns null.
        if (orientation != 0) {
            if (orientation != 1) {
                Logger3.checkArgument("invalid orientation");
                return null;
            }
            return new AxisOrientationHelper(layoutManager, 1);
        }
        return new AxisOrientationHelper(layoutManager, 0);
    }

    public OrientationHelper(LayoutManagerBase layoutManager) {
        // With a LayoutManagerBase, mLastTotalSpace starts at Integer.MIN_VALUE and the bounds
        // object is a Rect. The LayoutHost constructor starts mLastTotalSpace at 0 and uses a
        // BoundsHolder, so host and helperBounds are typed as Object.
        this.mLastTotalSpace = Integer.MIN_VALUE;
        this.helperBounds = new Rect();
        this.host = layoutManager;
    }

    public OrientationHelper(LayoutHost layoutHost) {
        this.mLastTotalSpace = 0;
        this.helperBounds = new BoundsHolder();
        this.host = layoutHost;
    }
}
