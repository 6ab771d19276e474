/*
 * Registers a fingerprint gesture callback whose events run on the given Handler; pass the same
 * callback to AmServiceBridge_UnregisterFingerprintGesture to remove it.
 */
package com.ixlezo.accessimind;

import android.accessibilityservice.FingerprintGestureController;
import android.os.Handler;

public final class AmServiceBridge_RegisterFingerprintGesture {
    public static void registerFingerprintCallback(FingerprintGestureController controller,
            FingerprintGestureController.FingerprintGestureCallback callback, Handler handler) {
        controller.registerFingerprintGestureCallback(callback, handler);
    }
}
