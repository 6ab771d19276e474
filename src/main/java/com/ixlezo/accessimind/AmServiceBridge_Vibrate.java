/*
 * Plays the given VibrationEffect, such as one from AmServiceBridge_OneShotEffect or
 * AmServiceBridge_PredefinedEffect.
 */
package com.ixlezo.accessimind;

import android.os.VibrationEffect;
import android.os.Vibrator;

public final class AmServiceBridge_Vibrate {
    public static void vibrateEffect(Vibrator vibrator, VibrationEffect effect) {
        vibrator.vibrate(effect);
    }
}
