/*
 * Builds an on-off VibrationEffect from timings alone, starting with an off period; repeat is the
 * loop index, or -1 for no repeat.
 */
package com.ixlezo.accessimind;

import android.os.VibrationEffect;

public final class AmServiceBridge_RepeatingWaveform {
    public static VibrationEffect createWaveform(long[] timings, int repeat) {
        return VibrationEffect.createWaveform(timings, repeat);
    }
}
