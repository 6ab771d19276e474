/*
 * Returns the short operator name from a CellIdentity, which Android may report as null.
 */
package com.ixlezo.accessimind;

import android.telephony.CellIdentity;

public final class AmServiceBridge_OperatorAlphaShort {
    public static CharSequence operatorShortName(CellIdentity identity) {
        return identity.getOperatorAlphaShort();
    }
}
