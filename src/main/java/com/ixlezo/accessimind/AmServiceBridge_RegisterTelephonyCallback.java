/*
 * Registers a TelephonyCallback so its listener interfaces get phone state updates on the given
 * executor; AmServiceBridge_UnregisterTelephonyCallback with the same callback stops them.
 */
package com.ixlezo.accessimind;

import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

import java.util.concurrent.Executor;

public final class AmServiceBridge_RegisterTelephonyCallback {
    public static void registerCallback(TelephonyManager telephony, Executor executor,
            TelephonyCallback callback) {
        telephony.registerTelephonyCallback(executor, callback);
    }
}
