/*
 * Creates a platform-defined vibration from an EFFECT_ constant such as
 * VibrationEffect.EFFECT_CLICK.
 */
package com.ixlezo.accessimind;

import android.os.VibrationEffect;

public final class AmServiceBridge_PredefinedEffect {
    public static VibrationEffect createPredefined(int effectId) {
        return VibrationEffect.createPredefined(effectId);
    }
}
