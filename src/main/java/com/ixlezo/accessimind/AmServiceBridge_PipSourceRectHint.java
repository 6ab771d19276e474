/*
 * Sets a PiP builder's source rect hint and returns that builder, so it can be chained or passed
 * on to AmServiceBridge_BuildPipParams.
 */
package com.ixlezo.accessimind;

import android.app.PictureInPictureParams;
import android.graphics.Rect;

public final class AmServiceBridge_PipSourceRectHint {
    public static PictureInPictureParams.Builder setSourceRect(
            PictureInPictureParams.Builder builder, Rect rect) {
        return builder.setSourceRectHint(rect);
    }
}
