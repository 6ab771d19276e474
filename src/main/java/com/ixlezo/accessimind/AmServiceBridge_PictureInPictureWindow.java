/*
 * Tells whether an accessibility window is in picture-in-picture mode, via
 * AccessibilityWindowInfo.isInPictureInPictureMode.
 */
package com.ixlezo.accessimind;

import android.view.accessibility.AccessibilityWindowInfo;

public final class AmServiceBridge_PictureInPictureWindow {
    public static boolean isInPipMode(AccessibilityWindowInfo win) {
        return win.isInPictureInPictureMode();
    }
}
