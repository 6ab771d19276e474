/*
 * Reads the TD-SCDMA signal strength in dBm from a CellSignalStrengthTdscdma.
 */
package com.ixlezo.accessimind;

import android.telephony.CellSignalStrengthTdscdma;

public final class AmServiceBridge_TdscdmaDbm {
    public static int signalDbm(CellSignalStrengthTdscdma signal) {
        return signal.getDbm();
    }
}
