/*
 * Hides the input method when the phone call state becomes 1, TelephonyManager's ringing state,
 * but only while the ime has an input view.
 */
package unnamed;

import android.telephony.PhoneStateListener;

import com.google.android.accessibility.brailleime.BrailleIme;

public final class PhoneCallHideListener extends PhoneStateListener {
    public final BrailleIme ime;

    public PhoneCallHideListener(BrailleIme ime) {
        this.ime = ime;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if (state == 1 && this.ime.s.inputView != null) {
            this.ime.requestHideSelf(0);
        }
    }
}
