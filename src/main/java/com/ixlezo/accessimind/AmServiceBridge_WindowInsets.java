/*
 * Extracts the WindowInsets from a WindowMetrics, such as one returned by
 * AmServiceBridge_CurrentWindowMetrics.
 */
package com.ixlezo.accessimind;

import android.view.WindowInsets;
import android.view.WindowMetrics;

public final class AmServiceBridge_WindowInsets {
    public static WindowInsets windowInsets(WindowMetrics metrics) {
        return metrics.getWindowInsets();
    }
}
