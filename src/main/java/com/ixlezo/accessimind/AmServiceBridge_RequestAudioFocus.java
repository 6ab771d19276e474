/*
 * Requests audio focus with the prepared AudioFocusRequest and returns AudioManager's result code:
 * granted, failed or delayed.
 */
package com.ixlezo.accessimind;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AmServiceBridge_RequestAudioFocus {
    public static int requestAudioFocus(AudioManager audio, AudioFocusRequest request) {
        return audio.requestAudioFocus(request);
    }
}
