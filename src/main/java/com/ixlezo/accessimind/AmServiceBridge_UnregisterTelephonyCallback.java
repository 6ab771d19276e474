/*
 * Stops telephony updates to a callback that was previously registered on this TelephonyManager
 * through AmServiceBridge_RegisterTelephonyCallback.
 */
package com.ixlezo.accessimind;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

public final class AmServiceBridge_UnregisterTelephonyCallback {
    public static void unregisterCallback(TelephonyManager telephony,
            TelephonyCallback callback) {
        telephony.unregisterTelephonyCallback(callback);
    }
}
