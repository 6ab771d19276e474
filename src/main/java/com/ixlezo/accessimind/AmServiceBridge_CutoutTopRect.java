/*
 * Returns the cutout's bounding rectangle on the top edge, which Android gives as an empty Rect
 * when there is no top cutout.
 */
package com.ixlezo.accessimind;

import android.graphics.Rect;
import android.view.DisplayCutout;

public final class AmServiceBridge_CutoutTopRect {
    public static Rect topBoundingRect(DisplayCutout cutout) {
        return cutout.getBoundingRectTop();
    }
}
