/*
 * Returns the CellIdentity of a CellInfo entry via CellInfo.getCellIdentity, with no extra
 * processing.
 */
package com.ixlezo.accessimind;

import android.telephony.CellIdentity;
import android.telephony.CellInfo;

public final class AmServiceBridge_CellIdentity {
    public static CellIdentity cellIdentity(CellInfo cellInfo) {
        return cellInfo.getCellIdentity();
    }
}
