/*
 * Answers the currently ringing call through TelecomManager.acceptRingingCall and returns nothing.
 */
package com.ixlezo.accessimind;

import android.telecom.TelecomManager;

public final class AmServiceBridge_AcceptRingingCall {
    public static void acceptRingingCall(TelecomManager telecom) {
        telecom.acceptRingingCall();
    }
}
