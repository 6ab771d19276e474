/*
 * Reads the phone's call state and answers, declines or ends calls through TelecomManager. States
 * are the TelephonyManager values: 0 idle, 1 ringing, 2 active; -1 when the state cannot be read
 * (no telephony service or no phone-state permission).
 */
package unnamed;

import android.content.Context;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.ixlezo.accessimind.AmServiceBridge_AcceptRingingCall;
import com.ixlezo.accessimind.AmServiceBridge_EndCall;

public final class CallStateHelper {
    private CallStateHelper() {
    }

    public static int readState(Context context) {
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return telephony == null ? -1 : telephony.getCallState();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Answers (accept) or declines the ringing call. */
    public static boolean respondToIncomingCall(Context context, boolean accept) {
        return endCallAction(context, TelephonyManager.CALL_STATE_RINGING, accept);
    }

    /**
     * Acts on the call while it is in the given state: answer accepts it, otherwise it is ended.
     * False when the call is in another state, telecom is missing or the request is refused.
     */
    public static boolean endCallAction(Context context, int state, boolean answer) {
        if (readState(context) != state) return false;
        try {
            TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecom == null) return false;
            if (answer) {
                AmServiceBridge_AcceptRingingCall.acceptRingingCall(telecom);
                return true;
            }
            return AmServiceBridge_EndCall.endActiveCall(telecom);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
