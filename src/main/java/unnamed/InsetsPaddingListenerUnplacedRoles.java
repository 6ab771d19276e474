/*
 * The role of InsetsPaddingListener that belongs to another version of the program and has no
 * place in the running one: handing the insets to CameraActivity (variant 0). CameraActivity now
 * sets its own listener that pads its root, nothing builds InsetsPaddingListener with this variant
 * (PluginsActivity builds variant 1), and CameraActivity.applyInsets is absent from the tree, so
 * this branch was taken out of InsetsPaddingListener as it was written; nothing calls this class
 * and it stays out of the build.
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
