/*
 * Ends the active call via TelecomManager.endCall and returns whether that call reported success.
 */
package com.ixlezo.accessimind;

import android.telecom.TelecomManager;

public final class AmServiceBridge_EndCall {
    public static boolean endActiveCall(TelecomManager telecom) {
        return telecom.endCall();
    }
}
