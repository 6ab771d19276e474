package com.ixlezo.accessimind;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

/**
 * Attaches a focus-change listener to an AudioFocusRequest builder, together with the Handler
 * whose thread receives its callbacks, and returns the builder for chaining.
 */
public final class AmServiceBridge_FocusChangeListener {
    public static AudioFocusRequest.Builder withFocusListener(AudioFocusRequest.Builder builder, AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener, Handler handler) {
        return builder.setOnAudioFocusChangeListener(onAudioFocusChangeListener, handler);
    }
}
