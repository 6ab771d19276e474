package unnamed;

import android.os.Build;
import android.widget.EdgeEffect;

/**
 * Version gate so the API 31 calls run only on API 31 or later.
 */
public abstract class EdgeEffectHelper {
    /** Returns the current pull distance; before API 31 this is always 0. */
    public static float distanceOf(EdgeEffect edgeEffect) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.distance(edgeEffect);
        } else {
            return 0;
        }
    }

    /** Pulls the effect and returns the consumed delta; before API 31 the whole delta is reported. */
    public static float pull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
        if (Build.VERSION.SDK_INT >= 31) {
            return EdgeEffectApi31.pull(edgeEffect, deltaDistance, displacement);
        } else {
            // The legacy pull result is ignored.
            EdgeEffectLegacy.pull(edgeEffect, deltaDistance, displacement);
            return deltaDistance;
        }
    }
}
