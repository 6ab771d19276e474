/*
 * Registers a listener for AudioManager mode changes; its callbacks run on the given executor,
 * which decides the thread they run on.
 */
package com.ixlezo.accessimind;

import android.media.AudioManager;

import java.util.concurrent.Executor;

public final class AmServiceBridge_ModeChangedListener {
    public static void addModeChangedListener(AudioManager audio, Executor executor,
            AudioManager.OnModeChangedListener listener) {
        audio.addOnModeChangedListener(executor, listener);
    }
}
