package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

/**
 * Accessibility attributes set on app views: marks a title or section label as a heading, so
 * screen readers can jump between headings (API 28+; callers check the level where needed).
 */
public final class AccessibilityHelper {
    private AccessibilityHelper() {
    }

    /** Whether one of this app's accessibility services is enabled. */
    public static boolean isAccessibilityServiceOn(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(context.getPackageName() + "/");
    }

    public static void markHeading(View view) {
        view.setAccessibilityHeading(true);
    }

    /**
     * API 28 window attribute for full-screen camera views: the window may extend into the
     * display cutout on the short edges.
     */
    public static void applyApi28Attributes(android.view.WindowManager.LayoutParams lp) {
        lp.layoutInDisplayCutoutMode = android.view.WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    /** Adds the given window flags to the layout parameters. */
    public static void applyToLayoutParams(android.view.WindowManager.LayoutParams lp, int flags) {
        lp.flags |= flags;
    }

    /** API 28 node attribute for a settings category header: reports it as a heading. */
    public static void configureForApi28(AccessibilityNodeInfo info) {
        info.setHeading(true);
    }
}
