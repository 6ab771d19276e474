/*
 * Gets a TD-SCDMA cell's signal strength object, whose dBm value AmServiceBridge_TdscdmaDbm reads
 * and whose level AmServiceBridge_TdscdmaLevel reads.
 */
package com.ixlezo.accessimind;

import android.telephony.CellInfoTdscdma;
import android.telephony.CellSignalStrengthTdscdma;

public final class AmServiceBridge_TdscdmaSignalStrength {
    public static CellSignalStrengthTdscdma tdscdmaSignal(CellInfoTdscdma cell) {
        return cell.getCellSignalStrength();
    }
}
