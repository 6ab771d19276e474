/*
 * Builds a VibrationEffect from paired timings and amplitudes; repeat gives the index to loop
 * from, and -1 means no repeat.
 */
package com.ixlezo.accessimind;

import android.os.VibrationEffect;

public final class AmServiceBridge_AmplitudeWaveform {
    public static VibrationEffect createPatternWaveform(long[] timings, int[] amplitudes, int repeat) {
        return VibrationEffect.createWaveform(timings, amplitudes, repeat);
    }
}
