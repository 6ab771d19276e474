/*
 * Guards the building of AccessibilityGestureEvent objects with motion events, which the platform
 * offers from Android 11.
 */
package unnamed;

import android.os.Build;

public final class GestureEventSupport {
    private GestureEventSupport() {
    }

    public static void check() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            throw new IllegalStateException("Gesture events need Android 11");
        }
    }
}
