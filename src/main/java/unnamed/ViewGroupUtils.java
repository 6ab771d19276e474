/*
 * Turns layout suppression on or off for a ViewGroup. On Android Q and later it calls the API
 * directly. On older versions it tries the call until the method proves missing.
 */
package unnamed;

import android.os.Build;
import android.view.ViewGroup;

public abstract class ViewGroupUtils {

    // Cleared once suppressLayout turns out to be missing on this platform.
    public static boolean sSuppressLayoutSupported = true;

    public static void setSuppressLayout(ViewGroup viewGroup, boolean suppress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewGroupLayoutApi.suppressLayout(viewGroup, suppress);
            return;
        }

        // After a NoSuchMethodError, later calls skip the attempt and do nothing.
        if (sSuppressLayoutSupported) {
            try {
                ViewGroupLayoutApi.suppressLayout(viewGroup, suppress);
            } catch (NoSuchMethodError e) {
                sSuppressLayoutSupported = false;
            }
        }
    }
}
