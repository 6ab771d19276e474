/*
 * Finishes a PictureInPictureParams.Builder by calling build and returns the resulting
 * picture-in-picture parameters.
 */
package com.ixlezo.accessimind;

import android.app.PictureInPictureParams;

public final class AmServiceBridge_BuildPipParams {
    public static PictureInPictureParams buildPipParams(PictureInPictureParams.Builder builder) {
        return builder.build();
    }
}
