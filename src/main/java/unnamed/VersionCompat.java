/*
 * Records once at class load whether the device runs API 27 or later, beside a cached reflective
 * method.
 */
package unnamed;

import android.os.Build;

import java.lang.reflect.Method;

public abstract class VersionCompat {
    public static final boolean isApi27OrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
    public static boolean reflectionChecked;
    public static Method cachedMethod;
}
