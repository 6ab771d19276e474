/*
 * Display unit conversion: a text size in pixels back to scaled pixels (sp) with the platform's
 * non-linear font scaling (API 34 and later).
 */
package unnamed;

import android.util.DisplayMetrics;
import android.util.TypedValue;

public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static float spToPixels(float pixels, DisplayMetrics metrics) {
        return TypedValue.deriveDimension(TypedValue.COMPLEX_UNIT_SP, pixels, metrics);
    }
}
