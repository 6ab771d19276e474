/*
 * Passes the x and y arrays from a drawn gesture panel's capture to the builder activity: mode 0
 * goes to the primary handler and any other mode goes to the secondary one.
 */
package unnamed;

import com.ixlezo.accessimind.customgesture.CustomGestureBuilderActivity;
import com.ixlezo.accessimind.customgesture.LegacyDrawnGesturePanel;

public final class GestureCaptureForwarder implements LegacyDrawnGesturePanel.Capture {
    public final int mode;
    public final CustomGestureBuilderActivity activity;

    public GestureCaptureForwarder(final CustomGestureBuilderActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void captured(float[] xScale, float[] yScale) {
        // default comes first, but only 0 selects the primary path; every other value, negative
        // ones included, takes the secondary path.
        switch (mode) {
        default: {
            CustomGestureBuilderActivity.handleSecondaryCapture(this.activity, xScale, yScale);
            break;
        }
        case 0: {
            CustomGestureBuilderActivity.handlePrimaryCapture(this.activity, xScale, yScale);
            break;
        }
        }
    }
}
