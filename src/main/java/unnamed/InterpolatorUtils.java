/*
 * Shared interpolator instances and linear-interpolation helpers; each static field is a single
 * instance reused by every caller, and the helpers are plain float and int arithmetic.
 */
package unnamed;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public abstract class InterpolatorUtils {
    public static final LinearInterpolator      linear                      = new LinearInterpolator();
    public static final TableInterpolator       primaryTableInterpolator    = new TableInterpolator(TableInterpolator.PRIMARY_TABLE);
    public static final TableInterpolator       defaultTableInterpolator    = new TableInterpolator();
    public static final TableInterpolator       secondaryTableInterpolator  = new TableInterpolator(TableInterpolator.SECONDARY_TABLE);
    public static final DecelerateInterpolator  decelerate                  = new DecelerateInterpolator();

    public static float lerp(float a, float b, float t) {
        // t is not clamped: lerp(10, 20, 0.25) is 12.5, and t = 2 gives 30.
        return ((b - a) * t) + a;
    }

    /**
     * For a=0, b=100, start=200, end=400, value=300, t is 0.5 and the result is 50; when start
     * equals end every value hits a clamp, so the division never sees zero.
     */
    public static float lerpInRange(float a, float b, float start, float end, float value) {
        if (value <= start) {
            return a;
        }

        if (value >= end) {
            return b;
        }

        return lerp(a, b, (value - start) / (end - start));
    }

    /**
     * t comes first; the scaled span is rounded before adding a, so t=0.5, a=0, b=3 gives
     * Math.round(1.5) = 2.
     */
    public static int lerpInt(float t, int a, int b) {
        return Math.round(t * (b - a)) + a;
    }
}
