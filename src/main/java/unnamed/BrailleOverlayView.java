/*
 * Builds and manages a full-screen overlay window for a BrailleIme host. createLayoutParams
 * derives flags, gravity and size from the SDK level, the navigation mode, the display rotation
 * and the real display size. createOverlay attaches the reused AppOverlay with those params,
 * updateOverlayLayout reapplies freshly computed params, and removeOverlay detaches the overlay.
 * The overlay's visibility follows the current input session, which is read from a static field of
 * BrailleIme each time the overlay is added. The root view and the overlay are created lazily in
 * inherited fields and are reused by later calls.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.Size;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.accessibility.brailleime.BrailleIme;

public final class BrailleOverlayView extends SingleChildFrameLayout {
    public BrailleOverlayView(BrailleIme context, HostListener hostListener) {
        super(context, hostListener);
    }

    public final WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = -3;
        params.flags |= 776;
        if (Build.VERSION.SDK_INT == 33) {
            params.flags |= 8389384;
        }

        params.type = 2032;
        params.gravity = 48;
        // Gravity starts as a vertical value, and the horizontal side is ORed in below. If the
        // navigation-mode resource is missing (identifier 0), only the rotation decides the side.
        Context context = this.themedContext;
        Resources resources = context.getResources();
        int identifier = resources.getIdentifier("config_navBarInteractionMode", "integer", "android");
        // Align to the right only when not in gesture navigation and the display is rotated to 270 degrees.
        params.gravity |= identifier > 0 && resources.getInteger(identifier) == 2 || ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRotation() != 3 ? 3 : 5;
        // Uses the real display size, so the window spans the whole screen, including the system
        // bar areas.
        Size size = this.getScreenSize();
        params.height = size.getHeight();
        params.width = size.getWidth();
        return params;
    }

    @Override
    public final View createRootView() {
        // Created only once. On API 28 a bare View with its own window layout params is used
        // instead of a FrameLayout, and both kinds get a minimum height of 1.
        if (this.rootView == null) {
            int sdkInt = Build.VERSION.SDK_INT;
            ContextThemeWrapper context = this.themedContext;
            if (sdkInt == 28) {
                View view = new View(context);
                view.setLayoutParams(new WindowManager.LayoutParams(-2, -2));
                this.rootView = view;
            } else {
                this.rootView = new FrameLayout(context);
            }
            this.rootView.setMinimumHeight(1);
        }

        return this.rootView;
    }

    @Override
    public final Size getScreenSize() {
        WindowManager service = (WindowManager) this.themedContext.getSystemService("window");
        Point point = new Point();
        service.getDefaultDisplay().getRealSize(point);
        return new Size(point.x, point.y);
    }

    @Override
    public final AppOverlay createOverlay() {
        // The overlay is reused across calls, and its alpha is reset to fully opaque each time
        // before the session is checked.
        if (this.overlay == null) {
            this.overlay = new AppOverlay(this.themedContext);
        }

        this.overlay.setAlpha(1.0F);
        this.hostListener.getClass();
        BrailleInputSession session = (BrailleInputSession) BrailleIme.Z.a.b;
        // If the session is open and its reader is dimmed, alpha 0.001 keeps the overlay attached
        // but almost invisible.
        if (!session.closed) {
            if (session.host.reader.isDimmed()) {
                this.overlay.setAlpha(0.001F);
            }
        }

        this.windowManager.addView(this.overlay, this.createLayoutParams());
        return this.overlay;
    }

    @Override
    public final void removeOverlay() {
        WindowManager manager = this.windowManager;
        // Skipped when no window manager is set; removeViewImmediate detaches the view
        // synchronously.
        if (manager != null) {
            manager.removeViewImmediate(this.overlay);
        }

    }

    @Override
    public final void updateOverlayLayout() {
        WindowManager manager;
        WindowManager.LayoutParams params;
        manager = this.windowManager;
        // Recomputing the params re-reads rotation, navigation mode and screen size, so a rotation
        // change is picked up here.
        params = this.createLayoutParams();
        manager.updateViewLayout(this.overlay, params);
    }
}
