/*
 * Runs a per-kind layout step before a ViewGroup draws. Kind 0 sets a ClockFaceView's radius once
 * the view is shown. Any other kind tells a CoordinatorLayout before every draw that its children
 * changed. Both return true, so drawing is never cancelled.
 */
package unnamed;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.timepicker.ClockFaceView;
import com.google.android.material.timepicker.ClockHandView;

public final class ViewPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    public final int kind;
    public final ViewGroup target;

    public ViewPreDrawListener(ViewGroup viewGroup, int i) {
        this.kind = i;
        this.target = viewGroup;
    }

    @Override
    public final boolean onPreDraw() {
        switch (this.kind) {
            case 0:
                ClockFaceView clockFaceView = (ClockFaceView) this.target;
                ClockHandView clockHandView = clockFaceView.clockHandView;
                if (clockFaceView.isShown()) {
                    // Removing itself first makes this a one-time step after the view becomes
                    // visible; until then it retries on each pre-draw.
                    clockFaceView.getViewTreeObserver().removeOnPreDrawListener(this);

                    // Radius is half the height minus the selector radius and padding: a height of
                    // 400, selector 24 and padding 16 give 160.
                    int i3 = (clockFaceView.getHeight() / 2) - clockHandView.selectorRadius - clockFaceView.clockHandPadding;
                    if (i3 != clockFaceView.radius) {
                        clockFaceView.radius = i3;
                        clockFaceView.updateLayoutParams();
                        clockHandView.circleRadius = clockFaceView.radius;
                        clockHandView.invalidate();
                    }
                }
                return true;
            default:
                CoordinatorLayout coordinatorLayout = (CoordinatorLayout) this.target;
                coordinatorLayout.onChildViewsChanged(0);
                return true;
        }
    }
}
