/*
 * Fetches the current WindowMetrics from a WindowManager; that result is what
 * AmServiceBridge_WindowInsets.windowInsets takes.
 */
package com.ixlezo.accessimind;

import android.view.WindowManager;
import android.view.WindowMetrics;

public final class AmServiceBridge_CurrentWindowMetrics {
    public static WindowMetrics currentWindowMetrics(WindowManager wm) {
        return wm.getCurrentWindowMetrics();
    }
}
