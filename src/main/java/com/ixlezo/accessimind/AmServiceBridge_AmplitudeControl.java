/*
 * Reports whether the given Vibrator supports amplitude control, straight from
 * Vibrator.hasAmplitudeControl.
 */
package com.ixlezo.accessimind;

import android.os.Vibrator;

public final class AmServiceBridge_AmplitudeControl {
    public static boolean hasAmplitudeControl(Vibrator vibrator) {
        return vibrator.hasAmplitudeControl();
    }
}
