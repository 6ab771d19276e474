/*
 * Gives up audio focus for the given request, returning AudioManager's status code from
 * abandonAudioFocusRequest unchanged.
 */
package com.ixlezo.accessimind;

import android.media.AudioFocusRequest;
import android.media.AudioManager;

public final class AmServiceBridge_AbandonAudioFocus {
    public static int abandonAudioFocus(AudioManager audio, AudioFocusRequest request) {
        return audio.abandonAudioFocusRequest(request);
    }
}
