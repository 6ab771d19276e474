/*
 * Returns a 5G NR cell's signal strength as the general CellSignalStrength type, from
 * CellInfoNr.getCellSignalStrength.
 */
package com.ixlezo.accessimind;

import android.telephony.CellInfoNr;
import android.telephony.CellSignalStrength;

public final class AmServiceBridge_NrSignalStrength {
    public static CellSignalStrength nrSignalStrength(CellInfoNr cell) {
        return cell.getCellSignalStrength();
    }
}
