/*
 * The role of InsetsPaddingListener that CameraActivity uses: variant 0 hands the insets to
 * CameraActivity.applyInsets, which pads the camera screen's root clear of the system bars.
 * PluginsActivity builds InsetsPaddingListener's variant 1, which pads by the bars and the cutout.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import com.ixlezo.accessimind.CameraActivity;

public final class InsetsPaddingListenerUnplacedRoles implements View.OnApplyWindowInsetsListener {
    public final int variant;

    public InsetsPaddingListenerUnplacedRoles(int variant) {
        this.variant = variant;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (this.variant) {
            case 0:
                return CameraActivity.applyInsets(view, windowInsets);
            default:
                return windowInsets;
        }
    }
}
