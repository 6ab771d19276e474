/*
 * Removes a fingerprint gesture callback from the controller; it should be the same instance that
 * was given earlier to AmServiceBridge_RegisterFingerprintGesture.
 */
package com.ixlezo.accessimind;

import android.accessibilityservice.FingerprintGestureController;

public final class AmServiceBridge_UnregisterFingerprintGesture {
    public static void unregisterFingerprintCallback(FingerprintGestureController controller,
            FingerprintGestureController.FingerprintGestureCallback callback) {
        controller.unregisterFingerprintGestureCallback(callback);
    }
}
