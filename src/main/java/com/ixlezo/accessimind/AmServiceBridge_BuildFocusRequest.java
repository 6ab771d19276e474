/*
 * Builds an AudioFocusRequest from a prepared builder with a single static call.
 */
package com.ixlezo.accessimind;

import android.media.AudioFocusRequest;

public final class AmServiceBridge_BuildFocusRequest {
    public static AudioFocusRequest buildRequest(AudioFocusRequest.Builder builder) {
        return builder.build();
    }
}
