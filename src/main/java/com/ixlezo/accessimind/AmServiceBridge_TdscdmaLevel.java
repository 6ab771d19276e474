/*
 * Returns the TD-SCDMA signal as an abstract level, normally from 0 to 4.
 */
package com.ixlezo.accessimind;

import android.telephony.CellSignalStrengthTdscdma;

public final class AmServiceBridge_TdscdmaLevel {
    public static int signalLevel(CellSignalStrengthTdscdma signal) {
        return signal.getLevel();
    }
}
