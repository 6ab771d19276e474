/*
 * Creates a single vibration of durationMs milliseconds at an amplitude of 1 to 255, or at
 * VibrationEffect.DEFAULT_AMPLITUDE.
 */
package com.ixlezo.accessimind;

import android.os.VibrationEffect;

public final class AmServiceBridge_OneShotEffect {
    public static VibrationEffect createOneShot(long durationMs, int amplitude) {
        return VibrationEffect.createOneShot(durationMs, amplitude);
    }
}
