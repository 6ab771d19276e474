/*
 * Returns the Display's cutout via Display.getCutout, or null if the display has none.
 */
package com.ixlezo.accessimind;

import android.view.Display;
import android.view.DisplayCutout;

public final class AmServiceBridge_DisplayCutout {
    public static DisplayCutout displayCutout(Display display) {
        return display.getCutout();
    }
}
