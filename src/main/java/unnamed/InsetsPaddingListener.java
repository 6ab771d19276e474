/*
 * Window-insets listener that pads its view so that content stays clear of the system bars and
 * display cutout.
 */
package unnamed;

import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import com.ixlezo.accessimindreader.plugins.PluginsActivity;

public final class InsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    public final int variant;

    public InsetsPaddingListener(int variant) {
        this.variant = variant;
    }

    @Override // android.view.View.OnApplyWindowInsetsListener
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        switch (this.variant) {
            // Variant 0 (CameraActivity's insets) is kept in InsetsPaddingListenerUnplacedRoles.
            default:
                int i = PluginsActivity.DEFAULT_FLAG;
                // Takes the union of system-bar and cutout insets as the padding. The insets are
                // returned unchanged, so they remain available to child views.
                Insets insets = windowInsets.getInsets(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return windowInsets;
        }
    }
}
