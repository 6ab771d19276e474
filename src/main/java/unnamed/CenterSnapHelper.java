/*
 * Scrolls a RecyclerView so that the child nearest the middle of the scroll axis becomes centred.
 * snapToCenter chooses that child with findCenterView, gets the offset on each axis from
 * calculateDistanceToSnap, and scrolls only when an offset is non-zero. Axis helpers are cached
 * and rebuilt when the layout manager changes.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class CenterSnapHelper extends SnapBase {
    public RecyclerView recyclerView;
    public AxisHelper verticalHelper;
    public AxisHelper horizontalHelper;
    public final ScrollIdleListener scrollListener = new ScrollIdleListener(this);

    /**
     * The child centre is getDecoratedMeasurementInOther plus half of getDecoratedEnd, and the
     * container centre is getMode plus half of getModeInOther. For example, 100 + 60/2 = 130
     * against 0 + 200/2 = 100 gives 30.
     */
    public static int distanceToCenter(View view, OrientationHelper helper) {
        int start = helper.getDecoratedMeasurementInOther(view) + (helper.getDecoratedEnd(view) / 2);
        return start - (helper.getModeInOther() / 2 + helper.getMode());
    }

    /**
     * Returns null when there are no children; otherwise returns the child with the smallest
     * absolute centre distance, and because the test is strict the first of tied children wins.
     */
    public static View findCenterView(RecyclerLayoutManager layoutManager, OrientationHelper helper) {
        int v = layoutManager.getChildCount();
        if (v == 0) {
            return null;
        }
        int mode = helper.getMode();
        int center = helper.getModeInOther() / 2 + mode;
        View view = null;
        int i = Integer.MAX_VALUE;
        for (int i2 = 0; i2 < v; i2++) {
            View child = layoutManager.getChildAt(i2);
            int decoratedMeasurementInOther = helper.getDecoratedMeasurementInOther(child);
            int decoratedEnd = helper.getDecoratedEnd(child);
            if (Math.abs((decoratedEnd / 2) + decoratedMeasurementInOther - center) < i) {
                i = Math.abs((decoratedEnd / 2) + decoratedMeasurementInOther - center);
                view = child;
            }
        }
        return view;
    }

    public final int[] calculateDistanceToSnap(RecyclerLayoutManager layoutManager, View view) {
        int[] iArr = new int[2];
        // An axis the layout manager cannot scroll always gets offset 0.
        if (layoutManager.canScrollHorizontally()) {
            iArr[0] = distanceToCenter(view, getHorizontalHelper(layoutManager));
        } else {
            iArr[0] = 0;
        }
        if (layoutManager.canScrollVertically()) {
            iArr[1] = distanceToCenter(view, getVerticalHelper(layoutManager));
        } else {
            iArr[1] = 0;
        }
        return iArr;
    }

    public final OrientationHelper getHorizontalHelper(RecyclerLayoutManager layoutManager) {
        OrientationHelper orientationHelper = this.horizontalHelper;
        // The cached helper is reused only while it is bound to this same layout manager; 0
        // selects the horizontal axis here and 1 the vertical axis below.
        if (orientationHelper == null || (RecyclerLayoutManager) orientationHelper.host != layoutManager) {
            this.horizontalHelper = new AxisHelper(layoutManager, 0);
        }
        return this.horizontalHelper;
    }

    public final OrientationHelper getVerticalHelper(RecyclerLayoutManager layoutManager) {
        OrientationHelper orientationHelper = this.verticalHelper;
        if (orientationHelper == null || (RecyclerLayoutManager) orientationHelper.host != layoutManager) {
            this.verticalHelper = new AxisHelper(layoutManager, 1);
        }
        return this.verticalHelper;
    }

    public final void snapToCenter() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            RecyclerLayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager != null) {
                // Vertical scrolling is checked first, so a manager that scrolls both ways picks
                // its child along the vertical axis, though offsets are still computed on both
                // axes.
                View findCenterView = layoutManager.canScrollVertically() ? findCenterView(layoutManager, getVerticalHelper(layoutManager)) : layoutManager.canScrollHorizontally() ? findCenterView(layoutManager, getHorizontalHelper(layoutManager)) : null;
                if (findCenterView != null) {
                    int[] calculateDistanceToSnap = calculateDistanceToSnap(layoutManager, findCenterView);
                    if (calculateDistanceToSnap[0] != 0 || calculateDistanceToSnap[1] != 0) {
                        this.recyclerView.i0(calculateDistanceToSnap[0], calculateDistanceToSnap[1], false);
                    }
                }
            }
        }
    }
}
