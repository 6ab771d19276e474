/*
 * Checks whether the platform is API level S or newer and whether AccessibilityServiceInfo gives a
 * name for flag value 16384.
 */
package unnamed;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.os.Build;

public abstract class AccessibilityFlags {
    public static Boolean flagSupportCache;

    public static boolean isFlagSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && AccessibilityServiceInfo.flagToString(16384) != null;
    }
}
