package com.ixlezo.accessimind;

import android.media.AudioAttributes;
import android.media.AudioFocusRequest;

/**
 * Sets audio attributes on an AudioFocusRequest builder and returns that builder for further
 * chained setters.
 */
public final class AmServiceBridge_FocusAudioAttributes {
    public static AudioFocusRequest.Builder withAudioAttributes(AudioFocusRequest.Builder builder, AudioAttributes audioAttributes) {
        return builder.setAudioAttributes(audioAttributes);
    }
}
